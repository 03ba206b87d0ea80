/*
 * Validates a deployment key in two stages and, separately, registers a device to obtain a key.
 * The offline stage splits the key into three hyphen-separated parts and compares a hash of the
 * first and third parts with the second. The online stage sends a GET request and accepts the key
 * only if all of these hold: the server date is within tolerance, the salt-header expiry is in the
 * future, the body signature verifies, and the body contains "pass". Results reach callers through
 * static fields and preferences: the cached key and expiry, the failure flags and an accumulated
 * error-code string. The asynchronous path is checkDKTimeIfExpired, then isTokenValidNonBlocking,
 * then TokenCheckRunnable on the executor, which calls isTokenValidBlocking and broadcasts the
 * outcome.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deployment Key Validation Class. Validates DK using the offline Algorithm and a call to the server.
 */
class TURegistration {

    /**
     * 86400 seconds is one day; the online check itself compares the header date against the
     * configured validTimeTolerance.
     */
    private static final int MAX_HEADER_DATE_DIFFERENCE = 86400;

    private static final String TAG = "TURegistration";

    //Expiry of the last checked deployment key, in seconds
    private static long dkExpirationTime = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

    /**
     * Set only after a fully successful online check, so a repeated check of the same key before
     * its expiry skips the network.
     */
    private static String lastCheckedDeploymentKey = "";

    /**
     * Holds concatenated numeric failure codes from both checks; cleared on a successful check, a
     * valid registration header or resetErrorCode.
     */
    private static String errorCode = "";
    /**
     * setErrorCode stops replacing the code once it is longer than 41 characters. For example, a
     * 40-character code plus "5197" is stored at 44 characters, and every later call leaves it
     * unchanged.
     */
    private static int MAX_ERROR_CODE_LENGTH = 41;
    /**
     * Guards checkDKTimeIfExpired so that it submits a single background check while one is
     * pending; cleared by that method's else branch or by setIsDKCheckAlreadyRequested.
     */
    private static boolean isDKCheckAlreadyRequested = false; // true when a request for DK check is made

    /**
     * Returns true only when this call started a new background check. If a request is already
     * flagged, the outer condition is false, the else branch clears the flag and false is
     * returned, so the following call may start another check.
     */
    public static boolean checkDKTimeIfExpired(Context context){
        long currentDate = System.currentTimeMillis();
        // Milliseconds are compared with the stored expiry converted from seconds; with no stored
        // expiry the value is 0, so any current time is later and a check starts.
        if (!isDKCheckAlreadyRequested && currentDate > getDKExpiryTimeInMilliseconds(context)){
            if (!isDKCheckAlreadyRequested){ // make sure only one request at a time
                isDKCheckAlreadyRequested = true;
                // The receiver is registered before the check is submitted, so the completion
                // broadcast sent from TokenCheckRunnable has a listener.
                TNAT_SDK_Helper.registerDKValidationCompleteReceiver(context);
                // isFromInit is true here, while isFromInitTut and registerDevice are false.
                isTokenValidNonBlocking(context,TNAT_INTERNAL_Globals.getDeploymentToken(), true, false, false);
            }
            return true;
        }else {
            isDKCheckAlreadyRequested = false;
        }
        return false;
    }
    /**
     * Reads the "GetDKExpired" string written by setDKCheckExplicitFailure. A missing value gives
     * false, and any text other than "true" (in any case) gives false; only an exception while
     * reading leaves the result true.
     */
    public static boolean getDKCheckExplicitFailure(Context context){
        boolean result = true; //stays true if reading the preference fails
        try {
            String flagToParse = TUConfiguration.getValueFromPreferenceKey(context, "GetDKExpired");
            result = flagToParse != null ? Boolean.valueOf(flagToParse) : false;
        } catch (Exception e) {}
        return result;
    }

    /**
     * Converts the cached expiry from seconds to milliseconds, e.g. 3600 becomes 3600000, for
     * comparison with System.currentTimeMillis().
     */
    public static long getDKExpiryTimeInMilliseconds(Context context){
        long result = getDkExpirationTime(context) * 1000;
        return result;
    }
    /**
     * A stored value of 0 is treated as absent, as is any read error, and both return the default
     * error code instead of a time.
     */
    public static long getDKLastCheckTimeSeconds(Context context){
        try {
            long time = TUConfiguration.getLongForPreferenceKey(context, "DK_LAST_TIME");
            if (time != 0) {
                return time;
            }
        }catch (Exception e){
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,TAG, e.getMessage(),e);
        }

        return T_StaticDefaultValues.getDefaultErrorCode();
    }
    /**
     * A null, empty or unparseable preference value yields 0; an expiry of 0 is always in the
     * past, so the key counts as expired.
     */
    public static long getDeploymentKeyExpirationTimeInSeconds(Context context) {
        long expirationTimeSeconds = 0L;

        try {
            String valueToParse =  TUConfiguration.getValueFromPreferenceKey(context,"GetDKExpirationTime");
            //result will be 0 if we werent able to get anything from the shared preferences
            if (valueToParse != null && !valueToParse.equals("")) {
                expirationTimeSeconds = Long.parseLong(valueToParse);
            }
        }catch (Exception e){
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,TAG, e.getMessage(),e);
        }

        return expirationTimeSeconds;
    }

    /**
     * Loads the expiry from preferences on first use only, while the field still holds the
     * not-performed sentinel. setDeploymentKeyExpirationTimeSeconds later keeps the field and the
     * preference in step.
     */
    public static long getDkExpirationTime(Context context) {
        if (dkExpirationTime == T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {
            dkExpirationTime = getDeploymentKeyExpirationTimeInSeconds(context);
        }
        return dkExpirationTime;
    }
    /**
     * Returns true only when the stored "TimeToleranceFailure" text is "true"; it is written by
     * setDKTimestampToleranceFailure after all retries fail the date-tolerance test.
     */
    public static boolean getTimeServerToleranceFailure(Context context){
        boolean timeToleranceFailure = false;
        try{
            String booleanAsString = TUConfiguration.getValueFromPreferenceKey(context,"TimeToleranceFailure");
            if (booleanAsString != null){
                timeToleranceFailure = Boolean.valueOf(booleanAsString);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, e.getMessage(), e);
        }
        return timeToleranceFailure;
    }

    /**
     * Check if the token is valid.
     *
     * @param deploymentToken  deployment key to check
     * @param isFromInit       token check coming from initialization
     * @return true if both the offline and the online check pass
     */
    public static boolean isTokenValidBlocking(final Context context, final String deploymentToken, final boolean isFromInit) {

        //run 1st - the algorithm - if this fails then it's not a valid DK
        if (!TURegistration.offlineDeploymentTokenTest(context, deploymentToken)) {
            // remove the stored DK
            TUConfiguration.removeValueFromPreferenceKey(context, "DeploymentKey");
            return false;
        }

        //if the algorithm succeeds, only then run onlineDeploymentTokenTest.
        boolean onlineDKTest = TURegistration.onlineDeploymentTokenTest(context, deploymentToken, isFromInit);

        if (!onlineDKTest) {
            return false;
        }
        // The key is recorded as checked only after both the offline and the online test pass.
        TUConfiguration.setCheckedDeploymentKey(context, deploymentToken);
        return true;
    }

    /**
     * Check if the token is valid executed asynchronous
     *
     * @param context
     * @param deploymentToken
     * @param isFromInit        token check coming from initialization
     * @param isFromInitTut     passed on to the initialization object
     * @param registerDevice    passed on to the initialization object
     */
    public static void isTokenValidNonBlocking(final Context context, final String deploymentToken, final boolean isFromInit, final boolean isFromInitTut, final boolean registerDevice) {
        // A key check carries no API key or referrer, so both are null; the object later carries
        // the result inside the broadcast.
        TUInitialization_Object tutObject = new TUInitialization_Object(context, deploymentToken, null,
                isFromInit, null, isFromInitTut, registerDevice);
        try {
            // The blocking check runs on the shared executor, and its result is delivered only
            // through the broadcast sent by TokenCheckRunnable.
            TNAT_INTERNAL_Globals.getGeneralThreadExecutor().execute(new TokenCheckRunnable(tutObject));
        } catch (Exception e) {
            //submitting the check must not stop the caller, so failures are ignored
        }
    }

    /**
     * Executed the offline algorithm.
     *
     * @param context         Context
     * @param deploymentToken Deployment key to check
     * @return true if algorithm succeeds, false if not.
     */
    private static boolean offlineDeploymentTokenTest(Context context, String deploymentToken) {
        // For a key such as "abc-DEF-12" the parts are "abc", "DEF" and "12". The hash of "abc"
        // with "12" and the package name must equal "DEF", ignoring case. A wrong part count
        // appends 6851 and then " 6757", giving "6851 6757" from an empty code; a hash mismatch
        // appends only " 6757".
        try {
            if (deploymentToken != null) {
                // String.split drops trailing empty strings, so "a-b-" gives two parts and fails,
                // while "a--c" gives three parts with an empty middle.
                String[] keys = deploymentToken.split("-");
                if (keys.length == 3) {
                    String clientInstallIdandAppPackageName = keys[0];
                    String encryptedPart = keys[1];
                    String checksum = keys[2];
                    // The comparison value also depends on the running app's package name, so the
                    // same key produces a different value inside another package.
                    String ClientInstallIdBasedAlgorithmToCompare = TUEncryption.hashAString(clientInstallIdandAppPackageName, checksum, context.getPackageName());
                    if (ClientInstallIdBasedAlgorithmToCompare != null && encryptedPart.toLowerCase().equals(ClientInstallIdBasedAlgorithmToCompare.toLowerCase()))
                        return true;
                } else {
                    setErrorCode(getErrorCode() + 6851);
                }
            } else {
                // A null key returns straight away and so skips the trailing " 6757" code.
                setErrorCode(getErrorCode() + 6951 + " DK is null");
                return false;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Offline_DK_Check failed: " + e.getMessage(), e);
        }
        setErrorCode(getErrorCode() + " " + 6757);
        return false;
    }


    /**
     * Calls the backend to check if this Deployment Key is valid or not. This method is Blocking.
     *
     * @param context         Context
     * @param deploymentToken DeploymentToken to be checked valid or not
     * @param isFromInit      Marks if it was called from initialization or not.
     * @return true if the server accepted the key
     */
    public static boolean onlineDeploymentTokenTest(Context context, String deploymentToken, boolean isFromInit) {
        // explicitFailure becomes true only for 4xx responses; after the request it triggers the
        // stored failure flag and the SDK reordering at the end of this method.
        boolean result = false;
        boolean explicitFailure = false;
        BufferedReader br = null;
        try {
            //get the date at which the Deployment Key we saved as good will expire
            long nextExpiration = TURegistration.getDkExpirationTime(context);
            //the current date
            long currentDateInSeconds = System.currentTimeMillis() / 1000;

            //if the deployment key is the same as the last check one AND
            //if the current date is before the saved nextExpiration date (this can happen if the Client changes his date for example)
            //this implies that the last call succeeded and the key is still valid, so just store it and return true.
            if (lastCheckedDeploymentKey.equals(deploymentToken) && nextExpiration >= currentDateInSeconds) {
                return true;
            }
            // Locale.ENGLISH keeps the %d digits ASCII; the credential version 4 and algorithm
            // version 1 are fixed in the query.
            String query = String.format(
                    Locale.ENGLISH,
                    "deploymentKey=%s&credentialVersion=%d&algorithmVersion=%d&appVersion=%d&os=android&osVersion=%s&sdkVersion=%s&apiVersion=%d",
                    deploymentToken,
                    4,
                    1,
                    TUUtilityFunctions.getAppVersion(context, null),
                    android.os.Build.VERSION.RELEASE,
                    TNAT_SDK_SystemConfiguration.getSDKVersion(),
                    Build.VERSION.SDK_INT);

            URL url = new URL(TUDSCConfiguration.getATuUpdater(context).getLatestDeploymentCheckUrl() + "?" + query);
            URLConnection conn = url.openConnection();

            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_TOKEN");
            // HttpsURLConnection extends HttpURLConnection, so both branches make the same call; a
            // connection of any other type throws ClassCastException, which the generic catch
            // logs.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setRequestMethod("GET");
            } else {
                ((HttpURLConnection) conn).setRequestMethod("GET");
            }

            int responseCode;

            if (conn instanceof HttpsURLConnection) {
                responseCode = ((HttpsURLConnection) conn).getResponseCode();
            } else {
                responseCode = ((HttpURLConnection) conn).getResponseCode();
            }
            // Only 200 enters validation; codes such as 500 or 302 leave result and
            // explicitFailure false and add no error code.
            if (responseCode == 200) {
                // getDate returns 0 when the Date header is missing, so responseDate is 0 and the
                // delta equals the whole current time, which fails the tolerance test.
                Long responseDate = conn.getDate() / 1000;
                // The salt header holds the key's expiry as encoded text; without it
                // isWithinValidTime stays false and the tolerance-failure branch runs.
                String saltHeader = conn.getHeaderField("uTimeSecondsSalt");
                boolean isWithinValidTime = false; //assume false until proven correct
                boolean isTimestampExpired = false;
                if (saltHeader != null) {
                    String saltDecoded = TUConversions.decodeToString(saltHeader);
                    nextExpiration = Long.parseLong(saltDecoded);
                    // The current time is read again after the request, because the network call
                    // may have taken noticeable time.
                    currentDateInSeconds = System.currentTimeMillis() / 1000;
                    isTimestampExpired = nextExpiration < currentDateInSeconds;

                    // For example, a device time of 1000 s and a header time of 940 s give a delta
                    // of 60, which passes only if validTimeTolerance is above 60.
                    long dateDelta = Math.abs(currentDateInSeconds - responseDate);
                    isWithinValidTime = dateDelta < TNAT_INTERNAL_Globals.getConfiguration().validTimeTolerance;
                }
                // Tolerance is tested before expiry, so a response failing both reports only 5197.
                if (!isWithinValidTime) {
                    explicitFailure = false;
                    result = false;
                    setErrorCode(getErrorCode() + 5197);
                    int retryAttemptsDone = TNAT_SDK_Token_Check.getRetryAttempts(TNAT_INTERNAL_Globals.getContext());
                    int maxRetryAttempts = TNAT_SDK_Token_Check.getCountList().length;
                    // The tolerance failure is persisted only when the token-check retry count has
                    // reached the length of its count list.
                    if (retryAttemptsDone == maxRetryAttempts) {
                        // all retries are used up, so record the timestamp tolerance failure
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Delta Timestamp Error", null);
                        TURegistration.setDKTimestampToleranceFailure(context, true);
                    }
                } else if (isTimestampExpired) {
                    explicitFailure = false;
                    result = false;
                    TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Timestamp Expired", null);
                    setErrorCode(getErrorCode() + 4896);
                } else  //timestamps are tested correctly now get input stream
                {
                    result = false;
                    InputStream inputStream = conn.getInputStream();
                    // readLine strips line terminators, so the signature is checked against the
                    // body lines joined with no separators.
                    InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                    br = new BufferedReader(isr);
                    String line = "";
                    StringBuilder responseOutput = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        responseOutput.append(line);
                    }
                    String returnedBody = responseOutput.toString();
                    String returnedSalt = saltHeader;
                    String returnedSignature = conn.getHeaderField("Signature");
                    // The signature covers the joined body, the key itself and the raw salt
                    // header, so a change to any of them fails the check.
                    boolean isSignatureCorrect = TUSecurity.checkSignature(returnedBody, deploymentToken, returnedSalt, returnedSignature);
                    if (!isSignatureCorrect) {
                        explicitFailure = false;
                        result = false;
                        TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK check signature mismatch", null);
                        setErrorCode(getErrorCode() + 9518);
                    } else {
                        // This is a plain substring test, so "pass" anywhere in the body,
                        // including inside another word, is accepted.
                        if (!returnedBody.contains("pass")) {
                            result = false;
                            explicitFailure = false;
                            setErrorCode(getErrorCode() + 9508);
                        } else {
                            String pSdkIdsTrimmed;
                            try {
                                //Get the Priority Sdk list from returnedBody
                                JSONObject jObject = new JSONObject(returnedBody);
                                // A missing field or a non-array value throws, and the catch falls
                                // back to the stored initialization list.
                                JSONArray pSdkIdsArray = (JSONArray) jObject.get("prioritizedSdkIds");
                                //get rid of the [] brackets received by the server so that the algorithm works on this list
                                pSdkIdsTrimmed = pSdkIdsArray.toString().substring(1, pSdkIdsArray.toString().length() - 1);
                            } catch (Exception e) {
                                //if the list can't be read, use the initialization sdk list as this is the original list
                                pSdkIdsTrimmed = TUConfiguration.getValueFromPreferenceKey(context, TUConfiguration.getMultiSDKPreferenceFileName(context), "InitializationSDKIdList");
                            }
                            //save the list as the priority list in the MultiSDK preferences
                            TUConfiguration.setValueFromPreferenceKey(context, TUConfiguration.getMultiSDKPreferenceFileName(context), "PrioritySDKIdList", pSdkIdsTrimmed);
                            // The sorted list is rebuilt only after the new priority list is
                            // saved, because it is derived from the saved list.
                            TUConfiguration.updateSortedPriorityList(context);
                            //upon getting a server success response this means that this client did not just get disabled, so reset the removal time.
                            TUConfiguration.setLastTimeThisSDKFailedInit(context, "");
                            // Caching the key and clearing the error code let the next call for
                            // this key return at the early exit without a network call.
                            lastCheckedDeploymentKey = deploymentToken;
                            errorCode = "";

                            result = true;
                            // The expiry from the salt header is persisted here, and
                            // checkDKTimeIfExpired uses it to schedule the next check.
                            setDeploymentKeyExpirationTimeSeconds(context, nextExpiration);
                            explicitFailure = false;
                            // Writing false clears any explicit failure left by an earlier 4xx
                            // response.
                            setDKCheckExplicitFailure(context, explicitFailure);
                            // Stores the time taken after the response, not before the request.
                            setDKLastCheckTimeSeconds(context, currentDateInSeconds);
                        }
                    }
                }
            } else if (responseCode == 403) {
                explicitFailure = true;
                result = false;
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Server Error 403", null);
                setErrorCode(getErrorCode() + 5112);
            } else if (responseCode == 400) {
                // result is already false from its initial value, so only the failure flag and
                // error code change.
                explicitFailure = true;
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Error - incorrect param", null);
                setErrorCode(getErrorCode() + 5113);
            } else if (responseCode > 400 && responseCode < 500) {
                explicitFailure = true;
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "DK Check Error - server error", null);
                setErrorCode(getErrorCode() + 5114);
            }

        } catch (MalformedURLException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + 5636);
        } catch (UnknownHostException u) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Error: " + u.getMessage(), u);
            setErrorCode(getErrorCode() + 5651);
        } catch (IOException i) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Deployment Key Check Unknown Server Error: " + i.getMessage(), i);
            setErrorCode(getErrorCode() + 5668);
        } catch (TUException r) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Deployment Key Check Error: " + r.getMessage(), r);
            setErrorCode(getErrorCode() + 5686);
        } catch (Exception e) {
            // Other exceptions, such as a failed parse of the salt value, are logged without
            // adding an error code.
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Exception in DK Check: " + e.getMessage(), e);
        } finally {
            try {
                if (br != null) {
                    // Closing the reader also closes the wrapped input stream.
                    br.close();
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "DK Check Error while closing BR: " + e.getMessage(), e);
            }
        }
        //if the server rejected the DK, record the failure and reset the Multi SDK init attempts
        if (explicitFailure) {
            setDKCheckExplicitFailure(context, explicitFailure);
            // The init-attempt list is reset and the priority list reordered only when more than
            // one SDK attempted initialization.
            if (TUConfiguration.getSDKInitAttemptList(context).size() > 1) {
                //save the time this SDK failed init.
                TUConfiguration.setLastTimeThisSDKFailedInit(context, String.valueOf(System.currentTimeMillis()));
                TUConfiguration.setSDKInitAttemptList(context, new ArrayList<>()); // empty setupAttemptList
                //order sdks on last failure
                TUConfiguration.updateSortedPriorityList(context);
            }
        }
        return result;
    }

    /**
     * An API key is sent with the package name and the referrer.
     */
    public static void registerDevicesWithAPIKey(Context context, String apiKey, String referrer) {
        retrieveDeploymentKeyGivenKey(context, apiKey, referrer);
    }

    /**
     * A null referrer makes the request send the value as a registration key instead of an API
     * key.
     */
    public static void registerDevicesWithRegistrationID(Context context, String registrationID) {
        retrieveDeploymentKeyGivenKey(context, registrationID, null);
    }

    /**
     * Runs the blocking request on the caller's thread, then reports the result through a
     * broadcast.
     */
    private static void retrieveDeploymentKeyGivenKey(final Context context, final String apiKey, final String referrer) {
        TUInitialization_Object tutObject = new TUInitialization_Object(context, null, apiKey,
                false, referrer, true, false);
        try {
                String deploymentKey = retrieveDeploymentKeyGivenKeyBlocking(context, tutObject.getAPIKey(), tutObject.getReferrer());
                // A missing key header leads to an exception in the blocking call, which returns
                // the default error string, so deploymentKey is never null here.
                if (deploymentKey.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
                    tutObject.setWasSuccessFull(false);
                } else {
                    tutObject.setWasSuccessFull(true);
                    tutObject.setDepKey(deploymentKey);
                }
                // The broadcast is sent for both success and failure; only an exception before
                // this line prevents it.
                sendDeploymentKeyReceivedBroadcast(tutObject);
        } catch (Exception e) {
            //do nothing
        }
    }

    public static String retrieveDeploymentKeyGivenKeyBlocking(Context context, String apiKey, String referrer) {

        String returnedkey = "";
        boolean success = true;
        HttpURLConnection con = null;
        OutputStream os = null;
        BufferedWriter writer = null;
        try {
            String url = String.format(
                    Locale.ENGLISH,
                    "%s?os=android&osVersion=%s&sdkVersion=%s&apiVersion=%d",
                    TUDSCConfiguration.getATuUpdater(context).getLatestRegistrationUrl(),
                    android.os.Build.VERSION.RELEASE,
                    TNAT_SDK_SystemConfiguration.getSDKVersion(),
                    Build.VERSION.SDK_INT);

            URL object = new URL(url);
            // The connection type is chosen from the URL protocol; any protocol other than https
            // is cast to HttpURLConnection.
            if (object.getProtocol().toLowerCase().equals("https")) {
               con = (HttpsURLConnection) object.openConnection();
            }
            else {
                con = (HttpURLConnection) object.openConnection();
            }
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            // Both the connect and the read timeout are 10000 ms, which is 10 seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setRequestProperty("Authorization", "YOUR_AUTHORIZATION_TOKEN");
            con.setRequestMethod("POST");
            String parameter = "";
            // Only the referrer is URL-encoded; the key and the package name are inserted as
            // given.
            if (referrer == null) {
                parameter = String.format(Locale.ENGLISH, "registrationKey=%s", apiKey);
            } else {
                parameter = String.format(Locale.ENGLISH, "apiKey=%s&packageName=%s&referrer=%s", apiKey, context.getPackageName(), URLEncoder.encode(referrer, "UTF-8"));
            }
            String query = String.format(Locale.ENGLISH, "%s&appVersion=%d&os=android&osVersion=%s&sdkVersion=%s", parameter, TUUtilityFunctions.getAppVersion(context, null),
                    android.os.Build.VERSION.RELEASE, TNAT_SDK_SystemConfiguration.getSDKVersion());

            os = con.getOutputStream();
            writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));


            // The body is written and closed before connect(); getOutputStream already opens the
            // connection, so the later connect() call does not open a second one.
            writer.write(query);

            writer.close();
            os.close();
            con.connect();


            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // The header name comes from decoding a constant with TUConversions; a missing
                // header makes returnedkey null, and matches then throws, which the generic catch
                // records as 1869.
                returnedkey = con.getHeaderField(TUConversions.decodeToString("VFVURUxBLURFUExPWU1FTlRLRVk="));
                // Accepts three alphanumeric groups joined by two hyphens; each group may be
                // empty, so "--" also matches.
                if (returnedkey.matches("[0-9a-zA-Z]*-[0-9a-zA-Z]*-[0-9a-zA-Z]*")) {
                    errorCode = "";
                } else {
                    success = false;
                    setErrorCode(getErrorCode() + 1808);
                }
                // The body is opened and closed without being read; only the header carries the
                // key.
                InputStream inputStream = con.getInputStream();
                inputStream.close();
            } else if (con.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                success = false;
                setErrorCode(getErrorCode() + 5103);
                TUUtilityFunctions.ioStreamSafeClose(con.getErrorStream());
            } else { //unknown server error
                success = false;
                // HttpURLConnection keeps the response code after the first call, so calling it
                // again makes no new request.
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Registration Error Unknown server error:" + con.getResponseCode(), null);
                setErrorCode(getErrorCode() + 5177);
                TUUtilityFunctions.ioStreamSafeClose(con.getErrorStream());
            }
        } catch (MalformedURLException e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + 1836);
            success = false;
        } catch (UnknownHostException u) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + u.getMessage(), u);
            setErrorCode(getErrorCode() + 1851);
            success = false;
        } catch (IOException i) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + i.getMessage(), i);
            setErrorCode(getErrorCode() + 1868);
            success = false;
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG, "Registration Error: " + e.getMessage(), e);
            setErrorCode(getErrorCode() + 1869);
            success = false;
        } finally {
            // Runs whether or not the request succeeded, so the connection and streams are
            // released on every path.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception e) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error while retrieving DK: " + e.getMessage(), e);
                }
            }
        }
        // Any failure returns the default error string, which callers compare against to tell
        // failure from a key.
        if (success == true) {
            return returnedkey;
        } else {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    /**
     * Sent only from TokenCheckRunnable, and only when the object asks for a broadcast.
     */
    private static void sendDKValidationCompleteBroadcast(TUInitialization_Object tutObject) {
        Intent intentToSend = new Intent(TUSDKCallbacks.getDKValidationCompleteAction());
        intentToSend.putExtra(TUSDKCallbacks.getDKValidationSuccessExtra(), tutObject);
        TUBroadcastManager.getInstance(tutObject.getContext()).sendBroadcast(intentToSend);
    }

    private static void sendDeploymentKeyReceivedBroadcast(TUInitialization_Object tutObject) {
        Intent intentToSend = new Intent(TUSDKCallbacks.getDeploymentKeyReceivedAction());
        intentToSend.putExtra(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra(), tutObject);
        TUBroadcastManager.getInstance(tutObject.getContext()).sendBroadcast(intentToSend);
    }

    /**
     * Stores "true" or "false" as text under "GetDKExpired", which getDKCheckExplicitFailure
     * parses back.
     */
    public static void setDKCheckExplicitFailure(Context context, boolean explicitFailure){
        try {
            TUConfiguration.setValueFromPreferenceKey(context,"GetDKExpired", String.valueOf(explicitFailure));
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,TAG,e.getMessage(),e);
        }
    }

    public static void setDKLastCheckTimeSeconds(Context context, long time){
        try {
            TUConfiguration.setLongForPreferenceKey(context,"DK_LAST_TIME", time);
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,TAG,e.getMessage(),e);
        }
    }

    /**
     * Whatever is passed is what getTimeServerToleranceFailure reads back; the online check passes
     * true here once all retries are used.
     */
    public static void setDKTimestampToleranceFailure(Context context, boolean timestampToleranceValid){
        try {
            TUConfiguration.setValueFromPreferenceKey(context, "TimeToleranceFailure",String.valueOf(timestampToleranceValid));
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, e.getMessage(), e);
        }
    }

    public static void setDeploymentKeyExpirationTimeSeconds(Context context, long seconds) {
        try {
            // The in-memory value is updated before the preference write, so it changes for this
            // process even if the write throws.
            dkExpirationTime = seconds;
            TUConfiguration.setValueFromPreferenceKey(context, "GetDKExpirationTime",String.valueOf(seconds));
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low,TAG, e.getMessage(),e);
        }
    }

    public static void resetErrorCode() {
        errorCode = "";
    }

    /**
     * Replaces the current error code while it is not longer than the maximum length.
     */
    private static void setErrorCode(String errorCode) {
        // Every candidate is logged, including one that the length check below does not store.
        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Token check failed with errorCode " + errorCode, null);
        if (TURegistration.errorCode.length() <= MAX_ERROR_CODE_LENGTH) {
            TURegistration.errorCode = errorCode;
        }
    }

    private static String getErrorCode() {
        return errorCode;
    }

    /**
     * Lets other code clear the pending-check flag so that checkDKTimeIfExpired can submit a new
     * check.
     */
    public static void setIsDKCheckAlreadyRequested(boolean isRequested) {
        isDKCheckAlreadyRequested = isRequested;
    }

    /**
     * Carries one initialization object from isTokenValidNonBlocking to the executor thread and
     * writes the validation result back into it.
     */
    public static class TokenCheckRunnable implements Runnable {
        private TUInitialization_Object tutObject;

        public TokenCheckRunnable(TUInitialization_Object tutObject) {
            this.tutObject = tutObject;
        }
        @Override
        public void run() {
            // Runs the full offline and online check synchronously on the executor thread.
            boolean isValid = TURegistration.isTokenValidBlocking(tutObject.getContext(), tutObject.getDeploymentKey(),
                                                            tutObject.isFromInit());
            tutObject.setWasSuccessFull(isValid);
            try {
                // The object decides whether anyone listens; exceptions while broadcasting are
                // ignored, so the result stays only in the object.
                if (tutObject.shouldBroadcast()) {
                    TURegistration.sendDKValidationCompleteBroadcast(tutObject);
                }
            } catch (Exception e) {
                //do nothing
            }
        }
    }
}
