package t4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stand-in for Play services' binder stub base: a local binder under the given descriptor. */
public abstract class b_2 extends Binder implements IInterface {
    public b_2(String descriptor, int unused) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
