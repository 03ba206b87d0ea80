package h4;

import com.google.android.gms.common.api.Status;

/** Stand-in for Play services' Result: its status. */
public interface n_2 {
    Status b();
}
