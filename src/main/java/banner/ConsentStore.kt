package banner

/**
 * State of the coverage map's location banner.
 */
abstract class ConsentStore
