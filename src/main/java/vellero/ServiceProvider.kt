package vellero

/** Passed to WifiConnectedTrigger as its ssidFilter; the SSID condition needs one, and nothing else is read from it there. */
class ServiceProvider
