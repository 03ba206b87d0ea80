package com.raltatia.sdk.framework;

final class TNAT_SDK_UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandler";
    /**
     * Lazy creation without synchronization can create more than one instance when several threads
     * call it at once.
     */
    private static TNAT_SDK_UncaughtExceptionHandler exceptionHandler;

    public TNAT_SDK_UncaughtExceptionHandler() {
    }

    public static TNAT_SDK_UncaughtExceptionHandler getInstance() {
        if (exceptionHandler == null) {
            exceptionHandler = new TNAT_SDK_UncaughtExceptionHandler();
        }
        return exceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        TNAT_SDK_Logger.e(TAG, "Uncaught Exception in thread: " + thread.getName(), e);

        // An SDK thread failed while the SDK is running.
        if (thread.getName().contains("TUSdk") && TNAT_EXTERNAL_Globals.isRunning() ||
                // Or a fatal VM error occurred on any thread.
                e instanceof OutOfMemoryError ||
                e instanceof AbstractMethodError) {

            // Stop the SDK
            TNAT_SDK_Helper.stop(false, true, true, true);
        }
    }

}
