package throughput

/** The size of a throughput test as the SDK config names it (download and upload entries). */
enum class TestSize
