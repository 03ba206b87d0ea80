package apps;

/** The catalogue of apps a user can rate, with the ones chosen (a singleton in the injector). */
public final class AppListProvider {}
