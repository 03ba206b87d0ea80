package com.raltatia.sdk.data.traceroute;

/** Receives a traceroute run's hops and result from a TracerouteController. */
public interface TracerouteListener {
}
