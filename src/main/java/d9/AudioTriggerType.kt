package d9

/** Location result: the altitude, null when the fix has none. */
class AudioTriggerType(val deviceId: Int?)
