package endpoint

/** An endpoint's primary and secondary URL. */
data class EndpointUrls(val primaryUrl: String?, val secondaryUrl: String?)
