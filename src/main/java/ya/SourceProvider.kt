package ya

/** Where the app's events come from, for the event sink. */
class SourceProvider
