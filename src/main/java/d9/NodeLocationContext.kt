package d9

/** LTE info result: public address, carrier and bytes received. */
class NodeLocationContext(val deviceId: String, val provider: String, val bytesReceived: Long)
