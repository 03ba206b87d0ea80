package io.sentry.config;

import java.util.Map;
import java.util.Properties;

/**
 * Shortened Sentry name: a properties provider; with no argument the system properties
 * (SystemPropertyPropertiesProvider), else the given properties (SimplePropertiesProvider).
 */
public class e_2 implements PropertiesProvider {
    private final PropertiesProvider provider;

    public e_2() {
        this(new SystemPropertyPropertiesProvider());
    }

    public e_2(Properties properties) {
        this(new SimplePropertiesProvider(properties));
    }

    e_2(PropertiesProvider provider) {
        this.provider = provider;
    }

    @Override
    public String getProperty(String property) {
        return provider.getProperty(property);
    }

    @Override
    public Map<String, String> getMap(String property) {
        return provider.getMap(property);
    }

    /** Loads a properties file (FilesystemPropertiesLoader); null when it cannot be read. */
    public static Properties load(String path, io.sentry.ILogger logger) {
        return new FilesystemPropertiesLoader(path, logger).load();
    }
}
