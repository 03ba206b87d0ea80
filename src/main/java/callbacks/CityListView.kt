package callbacks

/** The welcome screen, as its presenter sees it. */
interface CityListView
