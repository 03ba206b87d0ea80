/*
 * Turns a JSON array of server objects into a list of QoSServers. A missing string field becomes
 * null, and a missing coordinate becomes the default error code. A null element is skipped. Any
 * exception stops parsing and is logged, and the servers built up to that point are still
 * returned.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TTQoSConfigurationContainer {

	private static String TAG = "TTQoSQT";

	public static ArrayList<QoSServers> getQTSeverArrayFromJSONString(JSONArray jsonServerArray) {
		ArrayList<QoSServers> serverArray = new ArrayList<QoSServers>();
		try {
			JSONObject jsonServer;
			QoSServers qoSServers;
			for (int i = 0; i < jsonServerArray.length(); i++) {
				jsonServer = jsonServerArray.getJSONObject(i);
				if (jsonServer == null) {
					continue;
				} else {
					qoSServers = new QoSServers();

					if (jsonServer.has("server")) {
						qoSServers.setServer(jsonServer.getString("server"));
					} else {
						qoSServers.setServer(null);
					}
					if (jsonServer.has("downloadThroughput")) {
						qoSServers.setDownloadThroughputServer(jsonServer.getString("downloadThroughput"));
					} else {
						qoSServers.setDownloadThroughputServer(null);
					}
					if (jsonServer.has("uploadThroughput")) {
						qoSServers.setUploadThroughputServer(jsonServer.getString("uploadThroughput"));
					} else {
						qoSServers.setUploadThroughputServer(null);
					}

					if (jsonServer.has("latitude")) {
						qoSServers.setLatitude(jsonServer.getDouble("latitude"));
					} else {
						qoSServers.setLatitude(T_StaticDefaultValues.getDefaultErrorCode());
					}
					if (jsonServer.has("longitude")) {
						qoSServers.setLongitude(jsonServer.getDouble("longitude"));
					} else {
						qoSServers.setLongitude(T_StaticDefaultValues.getDefaultErrorCode());
					}

					serverArray.add(qoSServers);
				}
			}
		} catch (Exception e) {
			TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, " JSONException getting QT server array: "
					+ e.getLocalizedMessage(), e);
		}
		return serverArray;
	}

	/**
	 * Its setters are private, so only the enclosing class fills these fields.
	 * getServerResponseTestHost returns the server field.
	 */
	public static class QoSServers {

		private String server;

		private String downloadThroughput;

		private String uploadThroughput;

		/**
		 * Coordinates start at the default error code so that an object not filled by the parser
		 * still carries that value.
		 */
		private double latitude = T_StaticDefaultValues.getDefaultErrorCode();

		private double longitude = T_StaticDefaultValues.getDefaultErrorCode();

		/**
		 * Builds the text by string concatenation rather than through JSONObject, so field values
		 * are inserted without escaping, and null fields appear as the text null.
		 */
		@Override
		public String toString() {
			return "{\"server\": " + "\"" + getServerResponseTestHost() + "\"" + "," +
					"\"downloadThroughput\": " + getDownloadThroughputServer() + "\"" + "," +
					"\"uploadThroughput\": " + getUploadThroughputServer() + "\"" + "," +
					"\"longitude\": " + getLongitude() + "," + "\"latitude\": " + getLatitude() + "}";
		}

		private void setDownloadThroughputServer(String downloadThroughput) {
			this.downloadThroughput = downloadThroughput;
		}

		private void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		private void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		private void setServer(String server) {
			this.server = server;
		}

		private void setUploadThroughputServer(String uploadThroughput) {
			this.uploadThroughput = uploadThroughput;
		}

		public String getDownloadThroughputServer() {
			return downloadThroughput;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getServerResponseTestHost() {
			return server;
		}

		public String getUploadThroughputServer() {
			return uploadThroughput;
		}
	}

}
