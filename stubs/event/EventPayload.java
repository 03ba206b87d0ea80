package event;

import java.util.Map;

/** Stand-in for Google datatransport's EventInternal: one event with its transport, payload, times and metadata. */
public final class EventPayload {
    public final String transportName;
    public final Integer code;
    public final EncodedPayload encodedPayload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    public final Map<?, ?> autoMetadata;

    public EventPayload(String transportName, Integer code, EncodedPayload encodedPayload, Long eventMillis,
                        Long uptimeMillis, Map<?, ?> autoMetadata) {
        this.transportName = transportName;
        this.code = code;
        this.encodedPayload = encodedPayload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.autoMetadata = autoMetadata;
    }
}
