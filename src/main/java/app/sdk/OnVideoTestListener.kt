package app.sdk

import android.os.IInterface

/** The SDK's remote video-test listener ("com.raltatia.sdk.data.task.OnVideoTestListener"). */
interface OnVideoTestListener : IInterface
