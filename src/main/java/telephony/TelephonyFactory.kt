package telephony

/** Makes the telephony readers; kept beside the network state repository. */
class TelephonyFactory
