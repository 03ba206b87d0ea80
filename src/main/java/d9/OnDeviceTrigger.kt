package d9

/** Network quality result: Wi-Fi name, number of access points seen and SSID. */
class OnDeviceTrigger(val trigger: String, val receiver: Int, val network: String)
