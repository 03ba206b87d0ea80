package jobs;

/** Stand-in for Firebase's AppMeasurementJobService (no Firebase here): its job-finished callback. */
public class AppJobService {
    public Object callback;
}
