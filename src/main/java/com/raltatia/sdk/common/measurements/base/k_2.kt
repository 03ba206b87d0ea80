package com.raltatia.sdk.common.measurements.base

import device.DeviceSdk

/** Device capability holder handed to the network-state handler. */
class k_2(val deviceSdk: DeviceSdk)
