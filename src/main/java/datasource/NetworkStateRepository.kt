package datasource

/** The network state the connection trigger is built with. */
class NetworkStateRepository
