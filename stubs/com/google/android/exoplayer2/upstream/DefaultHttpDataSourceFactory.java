package com.google.android.exoplayer2.upstream;

/**
 * ExoPlayer's DefaultHttpDataSourceFactory(userAgent), which 2.19.1 dropped: hands on to its
 * 2.19.1 form, DefaultHttpDataSource.Factory.
 */
public class DefaultHttpDataSourceFactory implements datasource.DataSourceFactory {
    private final DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory();

    public DefaultHttpDataSourceFactory(String userAgent) {
        factory.setUserAgent(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
