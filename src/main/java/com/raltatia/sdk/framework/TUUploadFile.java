/*
 * Uploads one file and four text fields to a server as a multipart/form-data POST. uploadFile
 * picks the server URL, appends device and SDK query parameters and opens the connection, using a
 * custom SSL socket factory when one is configured. setupPostHTTPRequest then sets the request
 * headers, and the helpers write the body in order: the file part, the device, deployment, report
 * and hash fields, and the closing boundary. All parts share the boundary constants, which must
 * match the Content-Type header. The upload counts as successful once the whole body has been
 * written, whatever the server answers.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import instrumentation.BundleUtils;

class TUUploadFile {

    private static final String TAG = "TUUploadFile";
    /**
     * Each part opens with "--" plus the boundary plus CRLF, and the body ends with "--" plus the
     * boundary plus "--" plus CRLF.
     */
    private static final String twoHyphens = "--";
    private static final String lineEnd = "\r\n";
    private static final String boundary = "*****";

    public TUUploadFile() {
        super();
    }

    /**
     * Writes one text part: the delimiter line, a Content-Disposition header, a blank line ending
     * the headers, then the value and CRLF. writeBytes keeps only the low byte of each char, so
     * names and values go out as single bytes.
     */
    public static void addFormData(DataOutputStream writer, String fieldName, String fieldValue) throws IOException {
        writer.writeBytes(twoHyphens + boundary + lineEnd);
        writer.writeBytes(String.format(Locale.ENGLISH, "Content-Disposition: form-data; name=\"%s\"%s", fieldName, lineEnd));
        writer.writeBytes(lineEnd);
        writer.writeBytes(fieldValue);
        writer.writeBytes(lineEnd);
    }

    /**
     * The closing delimiter; it must come after every part, or the server sees an unterminated
     * body.
     */
    public static void addFormDataFooter(DataOutputStream writer) throws IOException {
        writer.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
    }

    public static void addFormDataZip(DataOutputStream writer, FileInputStream inputStream, String parameterName, String originalFileName, File fileToSend) throws IOException {
        int bytesRead;

        writer.writeBytes(twoHyphens + boundary + lineEnd);
        // The filename sent is whatever the caller passes, which here is the file's absolute path.
        writer.writeBytes(String.format(Locale.ENGLISH, "Content-Disposition: form-data; name=\"%s\";filename=\"%s\"%s", parameterName, originalFileName, lineEnd));
        writer.writeBytes(lineEnd);

        int maxBufferSize = TUNumbers.ONE_MIB;

        int bytesToRead;
        // Java array sizes are int, so the buffer length is capped at Integer.MAX_VALUE.
        if( fileToSend.length() > Integer.MAX_VALUE )
            bytesToRead = Integer.MAX_VALUE;
        else
            bytesToRead = (int) fileToSend.length();

        // The buffer holds the whole file, so the first read can fetch it in one call; for
        // example, a 3 MiB file gets a 3145728-byte buffer. An empty file makes a zero-length read
        // that returns 0, so the loop is skipped and 0 bytes are logged.
        byte[] buffer = new byte[bytesToRead];
        int totalBytesWritten = 0;

        bytesRead = inputStream.read(buffer, 0, bytesToRead);

        while (bytesRead > 0) {
            writer.write(buffer, 0, bytesRead);
            totalBytesWritten += bytesRead;
            // Later reads ask for min(available(), 1 MiB). The loop stops when read returns -1 at
            // end of stream, or 0 when a zero-length read is requested.
            bytesRead = inputStream.read(buffer, 0, Math.min(inputStream.available(), maxBufferSize));
        }

        writer.writeBytes(lineEnd);
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "File:" + fileToSend.getName()+ ", Bytes written = " + totalBytesWritten, null);

    }

    /**
     * This must run before getOutputStream, because the method and headers cannot change once the
     * connection is open.
     */
    public static void setupPostHTTPRequest(HttpURLConnection httpUrlConnection) throws ProtocolException {
        // Allow Inputs & Outputs.
        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setUseCaches(false);
        // Enable POST method.
        httpUrlConnection.setRequestMethod("POST");
        httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
        httpUrlConnection.setRequestProperty("Authorization", "YOUR_UPLOAD_AUTH_TOKEN");
        httpUrlConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
        httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        // setRequestProperty replaces the earlier Connection value, so "close" is the one sent.
        httpUrlConnection.setRequestProperty("Connection", "close");
    }

    /**
     * Returns false only when the path is not a regular file, or when an exception occurs before
     * the whole form is written.
     */
    public static boolean uploadFile(Context context, String deploymentKey, String surveyKey, File fileToSend, boolean sendUsingDefaultURL) {

        String lastSentHash = null;

        File uploadFile = fileToSend;
        if (!uploadFile.isFile()) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "FileNotFound: " + uploadFile.getAbsolutePath() + " not found.", null);

            return false;
        }

        FileInputStream fileInputStream = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        int serverResponseCode = 0;
        // Once the whole form has been written the upload counts as sent, even if reading the response fails.
        boolean requestSent = false;

        try {

            String serverUrl;

            if (sendUsingDefaultURL) {
                serverUrl = TUDSCConfiguration.getATuUpdater(context).getLatestLogDefaultLoggingUrl();
            } else {
                serverUrl = TUDSCConfiguration.getATuUpdater(context).getLatestExportLogServerUrl();
            }
            // Adds os, osVersion, sdkVersion and apiVersion as query parameters to the chosen
            // server URL.
            String requestUrl = String.format(Locale.ENGLISH, "%s?os=android&osVersion=%s&sdkVersion=%s&apiVersion=%d", serverUrl, Build.VERSION.RELEASE, TNAT_SDK_SystemConfiguration.getSDKVersion(), Build.VERSION.SDK_INT);
            if (!sendUsingDefaultURL) {
                // The file hash is computed only for the export URL, and it is stored only after
                // the body has been sent.
                lastSentHash = TUHashFactory.createFileHash(fileToSend);
            }

            String deviceId = TUDeviceID.getDeviceIDPreference(context);
            // Falls back to the device-info ID when no device ID preference is saved.
            if (deviceId == null) deviceId = TUDeviceInfo.getDeviceId(context);
            String hash = TUHashFactory.getSalt(fileToSend, deploymentKey, deviceId);

            fileInputStream = BundleUtils.wrapStream(new FileInputStream(fileToSend), fileToSend);

            // Open a HTTP connection to the URL
            URL url = new URL(requestUrl);
            if (!url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                conn = httpsURLConnection;
                // Without a custom upload certificate, HTTPS uses the connection's default socket
                // factory.
                if (TUSecurity.getCustomUploadCertificate(context) != null) {
                    SSLSocketFactory socketFactory = TUSecurity.getSSLFactory(context);
                    httpsURLConnection.setSSLSocketFactory(socketFactory);
                }
            }

            setupPostHTTPRequest(conn);

            dos = new DataOutputStream(conn.getOutputStream());

            addFormDataZip(dos, fileInputStream, "uploadedfilelocation", fileToSend.getAbsolutePath(), fileToSend);
            addFormData(dos, "deviceid", deviceId);
            addFormData(dos, "deployment", deploymentKey);
            addFormData(dos, "report", surveyKey);
            addFormData(dos, "hash", hash);
            addFormDataFooter(dos);
            requestSent = true;

            if (sendUsingDefaultURL == false) {
                // The hash is recorded before the response is read, so a non-200 reply still
                // counts as sent.
                TUUtilityFunctions.setLastFileHash(context, lastSentHash);
            }

            serverResponseCode = conn.getResponseCode();
            // A non-200 code is only logged, and its error stream is closed; the method still
            // returns true.
            if (serverResponseCode != 200) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Server response: " + serverResponseCode, null);
                TUUtilityFunctions.ioStreamSafeClose(conn.getErrorStream());
            }
            return true;
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.high, TAG, "Upload file to server error: " + ex.getMessage(), ex);
            return requestSent;
        } finally {
            if (fileInputStream != null) {
                TUUtilityFunctions.ioStreamSafeClose(fileInputStream);
            }
            if (dos != null) {
                TUUtilityFunctions.ioStreamSafeClose(dos);
            }
            // A 200 code can only have been read from an open connection, so conn is non-null
            // here; its input stream is opened and closed before disconnecting.
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                try {
                    InputStream input = conn.getInputStream();
                    TUUtilityFunctions.ioStreamSafeClose(input);
                } catch (Exception ignoredException) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    } // end upload
}
