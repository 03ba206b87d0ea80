package event;

/** Stand-in for Google datatransport's EncodedPayload (the encoded bytes of one event); nothing of it is called. */
public final class EncodedPayload {
}
