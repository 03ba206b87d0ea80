/*
 * Every createDataSource call goes to one DefaultDataSource.Factory.
 */
package a4;

import android.content.Context;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

/**
 * Shortened ExoPlayer DefaultDataSource.Factory, called with (context, 0); the int has no use in
 * ExoPlayer 2.19.1. The library's factory makes the sources.
 */
public class z_2 implements DataSource.Factory {
    private final DefaultDataSource.Factory factory;

    public z_2(Context context, int unused) {
        factory = new DefaultDataSource.Factory(context);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
