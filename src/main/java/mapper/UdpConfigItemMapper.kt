package mapper

/** Maps the UDP test's config items; kept beside the crash reporter. */
class UdpConfigItemMapper
