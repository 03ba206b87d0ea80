/*
 * An immutable pair of the Runnable that the queue worker runs and the tag it reports as the
 * running operation.
 */
package com.raltatia.sdk.framework;

/** One queued network operation and the tag it is known by. */
class TUNetworkQueue_Object {
    private final Runnable operation;
    private final String tag;

    TUNetworkQueue_Object(Runnable operation, String tag) {
        this.operation = operation;
        this.tag = tag;
    }

    Runnable getOperation() { return operation; }

    String getTag() { return tag; }
}
