package app.crypto

import app.core2.JobIdFactory

/**
 * Holder representing key material
 */
class KeyMaterial(
    internal val base64: JobIdFactory
) {}
