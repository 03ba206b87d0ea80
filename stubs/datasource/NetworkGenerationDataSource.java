package datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Shortened ExoPlayer DefaultHttpDataSource.Factory (the form of ExoPlayer 2.13 and later):
 * configure() sets the user agent "exoPlayer"; the library makes the sources.
 */
public class NetworkGenerationDataSource implements DataSourceFactory {
    private final DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();

    public void configure() {
        factory.setUserAgent("exoPlayer");
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
