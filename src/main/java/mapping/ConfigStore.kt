package mapping

/** The remote-config mapper the repository is built with (one per process). */
class ConfigStore
