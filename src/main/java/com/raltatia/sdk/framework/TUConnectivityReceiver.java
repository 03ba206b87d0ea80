package com.raltatia.sdk.framework;

class TUConnectivityReceiver {
}
