package com.raltatia.sdk.framework;

/** The telephony manager chosen from API 31 (Android S) on; it behaves as the API 28 one. */
class TUTelephonyManagerCompat31 extends TUTelephonyManagerCompat28 {
}
