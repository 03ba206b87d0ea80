/*
 * Counts deployment key check retries in the "DKRetryAttempts" preference, kept as a string
 * through TUConfiguration, and schedules delayed rechecks on the SDK handler thread.
 * retryRequestToValidateDepKey reads the count, picks a delay from retryCountList and posts a task
 * that raises the count before calling TURegistration.isTokenValidNonBlocking. resetRetryAttempts
 * puts the count back to "0" and clears the registration error code.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

/**
 * This class handles the DK check failure retry behaviour.
 */
class TNAT_SDK_Token_Check {

    static final String TAG = "TNAT_SDK_Token_Check";

    /**
     * Backoff (ms) for DK check retries
     */
    private static final int[] retryCountList = new int[]{
            2000, 4000
    };

    /**
     * If the key is missing, this stores "0" and returns 0. A stored string that is not a number
     * makes parseInt throw, which retryRequestToValidateDepKey catches and logs.
     */
    public static int getRetryAttempts(Context context) {
        String retryAttemptsString = TUConfiguration.getValueFromPreferenceKey(context, "DKRetryAttempts");
        int retryAttemptsInt = 0;
        if (retryAttemptsString == null) {
            TUConfiguration.setValueFromPreferenceKey(context,
                    "DKRetryAttempts", "0");
        } else {
            retryAttemptsInt = Integer.parseInt(retryAttemptsString);
        }

        return retryAttemptsInt;
    }

    private static void increaseRetryAttemptCount(Context context) {
        String retryAttemptsInString = TUConfiguration.getValueFromPreferenceKey(context, "DKRetryAttempts");
        int retryAttemptsInInt = 0;
        if (retryAttemptsInString != null) {
            retryAttemptsInInt = Integer.parseInt(retryAttemptsInString);
        }

        // A missing value counts as 0, so the first increment stores "1".
        retryAttemptsInInt++;

        TUConfiguration.setValueFromPreferenceKey(context,
                "DKRetryAttempts", String.valueOf(retryAttemptsInInt));
    }


    public static void resetRetryAttempts(Context context) {
        TUConfiguration.setValueFromPreferenceKey(context,
                "DKRetryAttempts", "0");
        TURegistration.resetErrorCode();
    }

    /**
     * Schedules another deployment key validation, delayed according to the
     * number of retry attempts made so far.
     *
     * @param tutInit
     *            the initialization data used for the validation request.
     */
    public static void retryRequestToValidateDepKey(
            final TUInitialization_Object tutInit) {
        try {
            final int retryAttempts = getRetryAttempts(tutInit.getContext());

            long delayInMilliseconds = 0;
            // Traced delays: count 0 gives 2000 ms and count 1 gives 4000 ms. Count 2 or more
            // leaves the delay at 0 ms, so once the list runs out, each retry is posted with no
            // delay.
            if (retryAttempts < retryCountList.length) {
                delayInMilliseconds = retryCountList[retryAttempts];
            }

            TNAT_SDK_HandlerThread.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The count rises before the check runs, so the next call to
                        // retryRequestToValidateDepKey picks the next delay even if the check
                        // throws.
                        increaseRetryAttemptCount(tutInit.getContext());

                        com.raltatia.sdk.framework.TURegistration.isTokenValidNonBlocking(
                                tutInit.getContext(),
                                tutInit.getDeploymentKey(),
                                tutInit.shouldBroadcast(),
                                tutInit.isFromInit(),
                                tutInit.isFromService());


                    } catch (Exception e) {
                        TNAT_SDK_Logger
                                .e(TAG,
                                        e.getMessage(), e);
                    }
                }
            }, delayInMilliseconds);
        } catch (Exception e) {
            TNAT_SDK_Logger.e(TAG,
                    "Error in DK check retry.", e);
        }
    }

    /**
     * Returns the backing array itself, so changing an entry changes the delays that later retries
     * use.
     */
    public static int[] getCountList() {
        return retryCountList;
    }
}
