package app.util3;

/** Stand-in for Firebase Crashlytics' report model base CrashlyticsReport.Attribute (no job uses it). */
public abstract class Attribute {
}
