package net;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class AnalyticsStorage {
    /** The stored consent. */
    public static class ConsentSettings {
        public boolean isAnalyticsStorageAllowed() {
            return false;
        }
    }

    /** One stored string. */
    public static class StoredString {
        public String value;

        public void setValue(String value) {
            this.value = value;
        }
    }

    public final StoredString appInstanceId = new StoredString();

    public ConsentSettings getConsentSettings() {
        return new ConsentSettings();
    }
}
