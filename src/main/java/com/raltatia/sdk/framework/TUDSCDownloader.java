/*
 * Performs one blocking HTTP request and wraps the status, headers, body bytes and server date in
 * seconds into a TUHttpResponseDefault. It returns null when the URL is null, the connection is
 * not HTTP, or any exception occurs. One shared instance is created lazily by getATuDownloader.
 */
package com.raltatia.sdk.framework;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

class TUDSCDownloader {
	private static final String TAG = "TUDSCDownloader";

	private static TUDSCDownloader tuDownloader;

	/**
	 * Default no-args constructor
	 */
	public TUDSCDownloader(){

	}

	public static TUDSCDownloader getATuDownloader(){
		if(tuDownloader == null){
			tuDownloader = new TUDSCDownloader();
		}

		return tuDownloader;
	}

	/**
	 * Blocking download of the data and returned as a HTTPResponse object
	 * @param requestUrl
	 * @return TUHttpResponse object, or null on failure
	 */
	public TUHttpResponse downloadAsResponse(URL requestUrl){
		return doRawBlockingDownload(requestUrl);
	}

	private TUHttpResponse doRawBlockingDownload(URL url){

		HttpURLConnection connection = null;

		try
		{
			if (url == null) return null;

			TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Downloading DSC", null);
			URLConnection rawUrlConnection = url.openConnection();

			if (!(rawUrlConnection instanceof HttpURLConnection))
			{
				return null;
			}

			connection = (HttpURLConnection) rawUrlConnection;
			// getResponseCode sends the request and reads the status. 4xx and 5xx bodies come from
			// getErrorStream, because getInputStream throws for those codes.
			int responseCode = connection.getResponseCode();
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			int contentLength = connection.getContentLength();
			long date;

			InputStream inputStream;
			if(isErrorResponse(responseCode)) inputStream = connection.getErrorStream();
			else inputStream = connection.getInputStream();

			/**
			 * Seconds since 1970
			 */
			date = connection.getDate()/1000L;

			// getErrorStream can return null when there is no body, which yields an empty array.
			// contentLength is -1 when the length is unknown and is passed on as is.
			byte[] data = inputStream != null ? TUStandardByteProcessing.getDataFromInputStream(inputStream, contentLength) : new byte[0];
			if(inputStream != null) inputStream.close();

			return new TUHttpResponseDefault(responseCode, headerFields, data, date);

		}
		catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.DEBUG.high, TAG, "Exception: " + e.getMessage(), e);
		}
		finally {
			// Runs on every path once a connection exists, including the early returns and
			// exceptions.
			if(connection != null) connection.disconnect();
		}
		return null;
	}

	/**
	 * Tests only the first decimal digit, so 404 and 503 are errors while 200 and 302 are not.
	 */
	private boolean isErrorResponse(int responseCode){
		String codeStr = "" + responseCode;
		if(codeStr.startsWith("4") || codeStr.startsWith("5")) return true;
		else return false;
	}
}
