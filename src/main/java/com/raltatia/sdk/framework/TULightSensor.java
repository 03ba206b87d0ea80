/*
 * Takes one-shot ambient light readings and keeps the latest value, with its accuracy, in static
 * state shared across the process. startLightSensor registers a listener. The first sensor event
 * unregisters it, stores and range-checks the value, stamps the time and notifies the pending
 * LightReadingListener once. The getters return the stored values only within five seconds of that
 * reading; otherwise they return the not-performed defaults.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

final class TULightSensor {
    /**
     * Holds the last raw reading, the error code for an out-of-range reading, or the not-performed
     * code before any reading.
     */
    private static float lightReading = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private static Sensor lightSensor;
    private static SensorManager sensorManager;
    /**
     * Elapsed-realtime milliseconds of the last stored reading; 0 until a reading arrives.
     */
    private static long lastLuxReadingTimestamp = 0L;
    private static final int LUX_READING_THRESHOLD = 5000;
    /**
     * True from registration until the first event or stopLightSensor, so repeated starts do not
     * register the listener twice.
     */
    private static boolean isSensorCallbackRegistered = false;
    private static int sensorAccuracy;
    /**
     * Notified only once: it is cleared after the first reading it receives, so it must be set
     * again to hear about a later reading.
     */
    private static LightReadingListener listener;

    // Initialise the light reading listener and the accuracy.
    static {
        listener = null;
        sensorAccuracy = TUEnums.LIGHT_SENSOR_ACCURACY.NOT_PERFORMED.getValue();
    }

    private static SensorEventListener sensorEventListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            try {
                // Unregistering first makes each start yield a single reading, even if the steps
                // below throw.
                TULightSensor.stopLightSensor();
                TULightSensor.lightReading = event.values[0];
                TULightSensor.sensorAccuracy = TULightSensor.getSensorAccuracyEnum(event.accuracy);
                // Values below 0 or above 150000 are replaced by the error code, and that error
                // value is still timestamped and passed to the listener.
                if (TULightSensor.lightReading < 0.0F || TULightSensor.lightReading > 150000.0F) {
                    TULightSensor.lightReading = T_StaticDefaultValues.getDefaultErrorCode();
                }

                TULightSensor.lastLuxReadingTimestamp = SystemClock.elapsedRealtime();
                if (TULightSensor.listener != null) {
                    TULightSensor.listener.onLuxAvailable(TULightSensor.lightReading, TULightSensor.sensorAccuracy);
                    TULightSensor.listener = null;
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.high, "LReading", "Exception during l reading", e);
            }

        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public TULightSensor() {
    }

    public static void setLuxReadingListener(LightReadingListener readingListener) {
        listener = readingListener;
    }

    public static float getLightReading() {
        return isValid() ? lightReading : T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    }

    public static int getLightSensorAccuracy() {
        return isValid() ? sensorAccuracy : TUEnums.LIGHT_SENSOR_ACCURACY.NOT_PERFORMED.getValue();
    }

    /**
     * Maps the platform accuracy values -1 through 3 onto the matching SDK codes; any other value
     * becomes UNKNOWN.
     */
    private static int getSensorAccuracyEnum(int accuracy) {
        switch(accuracy) {
            case -1:
                return TUEnums.LIGHT_SENSOR_ACCURACY.SENSOR_STATUS_NO_CONTACT.getValue();
            case 0:
                return TUEnums.LIGHT_SENSOR_ACCURACY.SENSOR_STATUS_UNRELIABLE.getValue();
            case 1:
                return TUEnums.LIGHT_SENSOR_ACCURACY.SENSOR_STATUS_LOW.getValue();
            case 2:
                return TUEnums.LIGHT_SENSOR_ACCURACY.SENSOR_STATUS_MEDIUM.getValue();
            case 3:
                return TUEnums.LIGHT_SENSOR_ACCURACY.SENSOR_STATUS_HIGH.getValue();
            default:
                return TUEnums.LIGHT_SENSOR_ACCURACY.UNKNOWN.getValue();
        }
    }

    private static boolean isValid() {
        // For a reading stamped at 100000 ms, values are served while elapsed realtime is below
        // 105000 ms, and the defaults after that.
        return SystemClock.elapsedRealtime() < lastLuxReadingTimestamp + 5000L;
    }

    public static void startLightSensor(final Context ctx) {
        try {
            if (!isSensorCallbackRegistered) {
                isSensorCallbackRegistered = true;
                if (sensorManager == null) {
                    sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);
                }

                if (sensorManager != null) {
                    if (lightSensor == null) {
                        lightSensor = sensorManager.getDefaultSensor(5);
                    }

                   // Events are delivered through the SDK's main handler, so onSensorChanged runs
                   // on that handler's thread.
                   sensorManager.registerListener(sensorEventListener, lightSensor, 3, TNAT_SDK_HandlerThread.getMainSDKHandler());
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, "LReading", "Exception during l reading start", e);
        }

    }

    private static void stopLightSensor() {
        if (isSensorCallbackRegistered) {
            if (sensorManager != null) {
                if (lightSensor != null) {
                    // Unregisters from the specific sensor when it is known; otherwise it removes
                    // this listener from every sensor it is registered with.
                    sensorManager.unregisterListener(sensorEventListener, lightSensor);
                } else {
                    sensorManager.unregisterListener(sensorEventListener);
                }
            }

            isSensorCallbackRegistered = false;
        }

    }

    public interface LightReadingListener {
        void onLuxAvailable(float lux, int accuracy);
    }
}
