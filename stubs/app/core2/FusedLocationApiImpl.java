package app.core2;

/**
 * Stand-in for the video job's two result mappers (VideoTestTask2's videoMeasurementResultMapper
 * and remoteUrlResponseMapper); nothing calls a member of either.
 */
public class FusedLocationApiImpl {
}
