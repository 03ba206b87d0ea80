package com.raltatia.sdk.framework;

/** Where the downloaded configuration (DSC) is kept between runs. */
interface TUConfigurationPersistenceProvider {
    void clearAllConfigurationData();

    String getLatestConfiguration(String key);

    void putLatestConfiguration(String key, String value);
}
