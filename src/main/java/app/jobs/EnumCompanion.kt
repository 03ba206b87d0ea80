package app.jobs

/**
 * The companion of [JobType]; nothing calls a lookup on it yet.
 */
class EnumCompanion
