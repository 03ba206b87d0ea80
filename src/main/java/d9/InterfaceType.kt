package d9

/** DNS lookup result: the provider that answered. */
class InterfaceType(val outputSourceId: String?)
