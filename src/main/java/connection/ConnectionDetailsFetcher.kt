package connection

/** Reads the current connection's details; the config download keeps it beside the downloader. */
class ConnectionDetailsFetcher
