package datasource;

import com.google.android.exoplayer2.upstream.DataSource;

/** Shortened ExoPlayer DataSource.Factory: the library interface under the name the code uses. */
public interface DataSourceFactory extends DataSource.Factory {
}
