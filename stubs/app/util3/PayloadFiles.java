package app.util3;

import java.util.List;

/** Stand-in for Firebase Crashlytics' CrashlyticsReport.FilesPayload file list (no job uses it). */
public abstract class PayloadFiles {
    public List<Object> items;
}
