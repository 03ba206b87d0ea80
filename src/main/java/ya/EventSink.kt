package ya

/** The app's event sink (a singleton in the injector), fed from its source provider. */
class EventSink(val sourceProvider: SourceProvider)
