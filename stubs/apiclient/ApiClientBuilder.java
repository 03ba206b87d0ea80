package apiclient;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services' GoogleApiClient.Builder (shortened name). */
public class ApiClientBuilder {
    public final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
    public final List<ConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
    public Looper looper;
    private final Context context;

    public ApiClientBuilder(Context context) { this.context = context; }

    /**
     * The api is ignored here; GoogleApiClient.Builder records each added API.
     */
    public ApiClientBuilder addApi(Api<?> api) { return this; }

    public ApiClient build() { return new ApiClient(context, looper, connectionCallbacks); }
}
