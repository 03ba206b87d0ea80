/*
 * Works out a playable video URL for a video test, either by fetching a page locally and pulling
 * the URL out of it, or by uploading a zipped file with test settings to a remote resolver.
 * Subclasses implement getVideoURL and getRegExPattern. The shared helpers fetch with
 * setUpConnection and retrieveResponseBody, extract with findUrlWithPattern, then clean up with
 * formatURL, decodeURL and validateURL. The user agent, cookie, pattern and decoder pairs all come
 * from the config passed to the constructor. resolveVideoLinkRemotely also updates the status
 * returned by getStatus.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import instrumentation.BundleUtils;

abstract class TUMediaURLResolver {
	static final String DEFAULT_CHARSET = "UTF-8";
	/**
	 * Each element is a pair whose index 0 is the text to find and index 1 its replacement.
	 * formatURL and the remote form both read only those two entries.
	 */
	final ArrayList<String[]> videoURLDecoderValues;
	/**
	 * In the shown code this is used only as the videoTestPattern form field sent to the remote
	 * resolver.
	 */
	final String newPattern;
	private static final String TAG = "TUMediaURLResolver";
    private static final String DEFAULT_USER_AGENT = TUDeviceInfo.getUserAgent();
	private static final String VIDEO_RESOLVER_API_VERSION = "v1";
	private static final String JSON_URL_KEY = "url";
	private final String baseURL;
	private final String newUserAgentValue;
	/**
	 * No code here sets this except resolveVideoLinkRemotely. getStatus therefore returns
	 * READ_EXCEPTION until that method runs, and UNABLE_TO_EXTRACT_URL afterwards, whatever the
	 * outcome.
	 */
	private TTQoSTestStatusEnum status = TTQoSTestStatusEnum.READ_EXCEPTION;
	private String cookie;

	public TUMediaURLResolver(final String baseURL, final TTQoSVideoConfig config) {
		this.baseURL = baseURL;
		newUserAgentValue = config.getVideoTestUserAgent();
		videoURLDecoderValues = config.getVideoURLDecoderValues();
		newPattern = config.getVideoTestPattern();
		this.cookie = config.getVideoTestCookie();
	}

	public abstract String getVideoURL(Context context, String requestURL,
			String deviceID);

	public abstract String getRegExPattern();
	
	/**
	 * Returns capture group 1 of the first match, so urlPattern must contain at least one group.
	 * An invalid regex, or a pattern with no group, throws inside the try and yields null, the
	 * same result as no match.
	 */
	public String findUrlWithPattern(String header, final String urlPattern) {
		if (header == null) {
			return null;
		} else {
			try {
                Pattern pattern =Pattern.compile(urlPattern);
                Matcher matcher = pattern.matcher(header);

                if (!matcher.find()) {
                    return null;
                } else {
                    String newHeader = matcher.group(1);
                    return newHeader;
                }
			} catch (Exception ex) {
				return null;
			}
		}
	}

	public TTQoSTestStatusEnum getStatus() {
		return status;
	}
	
	public String formatURL(String url) {
		String formattedURL;
		if (videoURLDecoderValues.size() <= 0) {
			formattedURL = url.replace("\\u0026", "&");
		} else {
			formattedURL = url;
			for (String[] item : videoURLDecoderValues) {
				formattedURL = formattedURL.replace(item[0], item[1]);
			}
		}
		return formattedURL;
	}


    /**
     * Percent-decodes as UTF-8, and URLDecoder also turns '+' into a space, so "a%26b+c" becomes
     * "a&b c". A null input or a malformed escape returns null.
     */
    public String decodeURL(String videoURL) {
		if (videoURL != null) {
			try {
				videoURL = URLDecoder.decode(videoURL, DEFAULT_CHARSET);
				return videoURL;
			} catch (Exception ex) {
				TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
						"Ex while decoding URL", ex);
			}
		}
		return null;
	}

    /**
     * Only configures the request; no network traffic happens until a stream or the response code
     * is read. A baseURL that is not https fails the cast and is logged, returning null like any
     * other setup error.
     */
    public HttpsURLConnection setUpConnection() {
        try {
            String string = newUserAgentValue == null ? DEFAULT_USER_AGENT : newUserAgentValue;

            URL url = new URL(baseURL);

            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();

            httpsURLConnection.setRequestProperty("User-Agent", string);

            // The regexes match the literal text backslash-date-backslash and
            // backslash-rand-backslash. For example, "id=\rand\" becomes "id=" followed by a
            // number from 0 to 999, and "\date\" becomes the current day as yyyyMMdd. The
            // substituted value is written back into the cookie field.
            if (cookie != null) {
                Random rand = new Random();
                int n = rand.nextInt(1000);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                cookie = cookie.replaceAll("\\\\date\\\\", sdf.format(date));
                cookie = cookie.replaceAll("\\\\rand\\\\", String.valueOf(n));
                httpsURLConnection.setRequestProperty("Cookie", cookie);
            }
            httpsURLConnection.setRequestMethod("GET");

            httpsURLConnection.setUseCaches(false);

            return httpsURLConnection;

        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                    "Ex thrown while constructing connection - Video.", ex);
        }
        return null;
    }

    /**
     * The connection is disconnected in finally on every path. A failed read yields null, because
     * str is only assigned after readInputStreamToString returns.
     */
    public String retrieveResponseBody() {
        HttpsURLConnection httpsURLConnection = null;
        String str = null;
        try {
            httpsURLConnection = setUpConnection();
            if (httpsURLConnection == null) {
                return null;
            } else {


                str = readInputStreamToString(httpsURLConnection);

                String string = str;

                return string;

            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG,
                    "Ex thrown while retrieving video payload.", e);

        } finally {

            if (httpsURLConnection != null) {
                try {

                    httpsURLConnection.disconnect();

                } catch (Exception ex) {

                }

            }
        }

        return str;
    }

    /**
     * Lines are joined without their line breaks. Closing the outermost reader in finally also
     * closes the wrapped streams, which is why only reader is tracked for closing.
     */
    private String readInputStreamToString(HttpsURLConnection httpsURLConnection) {
        String str;
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader reader = null;
        BufferedInputStream inputStream;
        try {

            InputStream inputStream1;
            inputStream1 = httpsURLConnection.getInputStream();
            inputStream = new BufferedInputStream(inputStream1);
            reader = new BufferedReader(new InputStreamReader(inputStream, DEFAULT_CHARSET));

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }

            str = stringBuffer.toString();

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                    "Ex while retrieving payload for media.", e);
            str = null;

        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                            "Ex while closing inputStream.", e);
                }
            }
        }

        // Bodies shorter than 100 characters are treated as no payload, so a 99-character response
        // returns null just like a read failure.
        if (str == null || str.length() < 100) {
            return null;
        } else {
            return str;
        }
    }

    /**
     * Zips filePath, posts it as multipart form data along with device, location and video-test
     * settings, and returns the "url" value from a JSON reply. It returns null when zipping fails,
     * on a non-200 response, when the reply has no "url" key, or on any exception.
     */
    public String resolveVideoLinkRemotely(Context context, String videoTestPath, String videoName,
                                           String requestURL, String filePath, String deployment) {
        HttpsURLConnection httpsURLConnection = null;
        String strURL = null;

        DataOutputStream outputStream = null;

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        File zipFile = null;
        io.sentry.instrumentation.file.SentryFileInputStream fileInputStream = null;

        try {
            status = TTQoSTestStatusEnum.UNABLE_TO_EXTRACT_URL;

            // A null filePath is passed to the zip helper as an empty path.
            zipFile = TUUtilityFunctions.zip(filePath != null ? filePath : "", "_temp_", context);

            if (zipFile == null) {

                return null;

            } else {



                fileInputStream = BundleUtils.wrapFileInputStream(new FileInputStream(zipFile), zipFile);


                // With videoTestPath "P/", videoName "N" and requestURL "R", the link is
                // "P/v1/N/R?os=android&osVersion=…&sdkVersion=…". Neither videoName nor requestURL
                // is encoded here.
                String link = String.format(Locale.ENGLISH,
                        "%s%s/%s/%s?os=android&osVersion=%s&sdkVersion=%s", videoTestPath,
                        VIDEO_RESOLVER_API_VERSION, videoName, requestURL, Build.VERSION.RELEASE,
                        TNAT_SDK_SystemConfiguration.getSDKVersion());

                httpsURLConnection = (HttpsURLConnection) new URL(link).openConnection();


                TUUploadFile.setupPostHTTPRequest(httpsURLConnection);

                String deviceID = T_StaticDefaultValues.getDefaultDeviceID();

                outputStream = new DataOutputStream(httpsURLConnection.getOutputStream());

                TUUploadFile.addFormDataZip(outputStream, fileInputStream, "payload", "payload",
                        zipFile);

                TUUploadFile.addFormData(outputStream, "deployment", deployment);
                TUUploadFile.addFormData(outputStream, "deviceid", deviceID);
                // The hash field is computed from the zip file, deployment and device ID, so it
                // uses the same deviceID value as the field sent just before it.
                TUUploadFile.addFormData(outputStream, "hash",
                        TUHashFactory.getSalt(zipFile, deployment, deviceID));
                TUUploadFile.addFormData(outputStream, "videoTestLink", baseURL);

                if (newUserAgentValue != null) {
                    TUUploadFile.addFormData(outputStream, "videoTestUserAgent", newUserAgentValue);
                }

                if (newPattern != null) {
                    TUUploadFile.addFormData(outputStream, "videoTestPattern", newPattern);
                }

                // Serialises the pairs as nested brackets. Each pair adds "[a,b]," and the final
                // comma is then swapped for the closing bracket, so a single pair x,y gives
                // "[[x,y]]". The entries themselves are not escaped.
                if (videoURLDecoderValues.size() > 0) {
                    StringBuilder decodeValues = new StringBuilder("[");
                    for (String[] item : videoURLDecoderValues) {
                        decodeValues.append("[").append(item[0]).append(",").append(item[1])
                                .append("]").append(",");
                    }
                    int commaIndex = decodeValues.lastIndexOf(",");
                    decodeValues.replace(commaIndex, commaIndex + 1, "]");
                    TUUploadFile.addFormData(outputStream, "videoURLDecoderValues",
                            decodeValues.toString());
                }

                TUUploadFile.addFormData(outputStream, "latitude",
                        String.valueOf(TNAT_LISTENER_Location.getLastKnownLatitude()));
                TUUploadFile.addFormData(outputStream, "longitude",
                        String.valueOf(TNAT_LISTENER_Location.getLastKnownLongitude()));

                // The footer must come after every form field, because it closes the multipart
                // body before the response is requested.
                TUUploadFile.addFormDataFooter(outputStream);

                // Reading the response code sends the request. Any status other than 200 leaves
                // strURL null.
                int responseCode = httpsURLConnection.getResponseCode();

                if (responseCode == 200) {

                    InputStream inputStream1;
                    inputStream1 = httpsURLConnection.getInputStream();
                    inputStreamReader = new InputStreamReader(inputStream1, DEFAULT_CHARSET);
                    bufferedReader = new BufferedReader(inputStreamReader);

                    StringBuilder responseString = new StringBuilder();

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        responseString.append(line);
                    }

                    String returnedString = responseString.toString();
                    // The substring test skips parsing for bodies that cannot hold the key. A body
                    // that mentions "url" but is not a JSON object throws and is caught below,
                    // returning null.
                    if (returnedString.contains(JSON_URL_KEY)) {
                        JSONObject jsonObject = new JSONObject(returnedString);
                        if (jsonObject.has(JSON_URL_KEY)) {
                            strURL = jsonObject.getString(JSON_URL_KEY);
                        }
                    }
                }
            }
        } catch (IOException ioEx) {
            TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, TAG,
                    "IO Ex thrown while resolving link remotely1.", ioEx);

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG,
                    "Ex thrown while resolving link remotely2.", e);

        } finally {

            // Closing the BufferedReader also closes the InputStreamReader it wraps, so the reader
            // is closed directly only when the BufferedReader was never created.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ex) {

                }
            } else if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception ex) {

                }
            }

            TUUtilityFunctions.ioStreamSafeClose(fileInputStream);
            TUUtilityFunctions.ioStreamSafeClose(outputStream);
            if (httpsURLConnection != null) {
                try {
                    TUUtilityFunctions.ioStreamSafeClose(httpsURLConnection.getErrorStream());
                    httpsURLConnection.disconnect();
                } catch (Exception ex) {

                }
            }

            // The temporary zip is removed on every path, including failures after it was created.
            try {
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
            } catch (Exception ex) {

            }
        }
        return strURL;
    }



    /**
     * Checks only that the string parses as a URL with a known protocol; nothing is fetched. A
     * null or malformed input returns false.
     */
    public Boolean validateURL(String strURL){
		try {
			new URL(strURL);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

}
