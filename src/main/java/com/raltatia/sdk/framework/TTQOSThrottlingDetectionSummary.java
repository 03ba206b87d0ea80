/*
 * Keeps two histories per network technology in app-private shared preferences, each stored as a
 * JSON array string under the technology number as key. The first history holds transferred byte
 * totals keyed by millisecond timestamp, and updateBytesHistoricalsData adds to it. The second
 * holds throughput test records, and updateTPHistoricalsData appends to it after summing the bytes
 * that fall inside the sampling window before the test. For both updates, LTE with NR connected is
 * first mapped to a separate id so those tests get their own key. purgeOldHistoricals trims both
 * files, and getTPHistoricalRecordsRounded returns the newest records with rounded values.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TTQOSThrottlingDetectionSummary {

	private final static String TRANSCEIVED_BYTES_PREFERENCE_FILE = "TUBytesHistoricalsV2";

	private final static String HISTORICALS_PREFERENCE_FILE = "TUTPHistoricalsV2";

	/**
	 * Multiplied by numberOfEntriesPerTechnology, this gives how many throughput records purging
	 * keeps per technology; for example, 3 × 5 = 15.
	 */
	private final static int TP_HISTORICALS_RETAIN_FACTOR = 3;

	private final static String TAG = "TTQOSThrottlingDetectionSummary";

	/**
	 * Stored as dltpStatus when the upload throughput is negative.
	 */
	private final static int MISSING_UPLOAD = 0;

	/**
	 * Technology id used instead of the LTE id when the NR state is connected.
	 */
	private final static int TECHNOLOGY_NSA = 199;

	/**
	 * JSON key for the entry timestamp, which is stored in seconds and held in memory as
	 * milliseconds.
	 */
	private final static String movingBytesDateInSecs = "dateInSecs";

	private final static String movingBytetransBytes = "transBytes";

	/**
	 * JSON keys of each throughput record object, written by getTPHistoricalsArrayFromList and
	 * read by getTPHistoricalsListFromArray.
	 */
	private final static String timeStamp = "timeStamp";

	private final static String dltp = "dltp";

	private final static String transBytesSum = "transBytesSum";

	private final static String numOfActiveDays = "numOfActiveDays";

	private final static String dltpStatus = "dltpStatus";

	private final static int DOWNLOAD_NOT_GREATER_THAN_UPLOAD = 1;

	private final static int DOWNLOAD_IS_GREATER_THAN_UPLOAD = 2;

	// Indexes of the values returned by getMovingBytesDetailsBySamplingPeriod
	private final static int activeDaysIndex = 0;

	private final static int transBytesSumIndex = 1;

	/**
	 * Reads the whole stored list, appends one record and writes the whole list back. If reading
	 * returned null (no context, a failed preference read or unparsable JSON), nothing is stored.
	 */
	private static void addTPHistoricalData(int tech,
											long timeStampOfTest, double upStTh,
											long movingBytesSum,
											int activeDays, int dlToUlStatus) {
		TTQoSThrottlingDetectionData tpHistory;
		List<TTQoSThrottlingDetectionData> tpHistoryList;

		tpHistoryList = getHistoricalTPData(TNAT_INTERNAL_Globals.getContext(), tech);

		if (tpHistoryList == null) {
			return;
		}

		tpHistory = new TTQoSThrottlingDetectionData(timeStampOfTest, upStTh, movingBytesSum, activeDays, dlToUlStatus);
		tpHistoryList.add(tpHistory);
		setTPHistoricalStringPreference(tech, tpHistoryList);

	}

	/**
	 * Integer division turns millisecond keys into seconds and drops the remainder; for example,
	 * key 1500 is saved as 1 and read back as 1000. A null map gives an empty array.
	 */
	private static JSONArray getBytesArrayFromMap(Map<Long, Long> bytesMap) throws JSONException {
		JSONArray bytesDataArray = new JSONArray();
		if (bytesMap == null)
			return bytesDataArray;
		Iterator<Map.Entry<Long, Long>> itr = bytesMap.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Long, Long> bytesDataEntry = itr.next();
			JSONObject bytesDataObj = new JSONObject();
			bytesDataObj.put(movingBytesDateInSecs, bytesDataEntry.getKey() / 1000);
			bytesDataObj.put(movingBytetransBytes, bytesDataEntry.getValue());
			bytesDataArray.put(bytesDataObj);
		}
		return bytesDataArray;
	}

	public static String getBytesHistoricalsPreferenceFile() {
		return TRANSCEIVED_BYTES_PREFERENCE_FILE;
	}

	/**
	 * Returns the default empty array string when no value is stored for the technology. Returns
	 * null when the context is null or the read throws.
	 */
	public static String getBytesHistoricalsStringPreference(Context context,
															 int technology) {
		try {
			if (context == null) {
				return null;
			}
			SharedPreferences prefs;
			prefs = context.getSharedPreferences(
					getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
			// Get the strings from the preferences here.
			String tpHistoricalsJSONArrayString;

			// Get the JSON array string stored for the specified technology.
			tpHistoricalsJSONArrayString = prefs.getString(
					String.valueOf(technology),
					T_StaticDefaultValues.getDefaultEmptyArrayString());

			return tpHistoricalsJSONArrayString;
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error getting the " + technology
					+ " preference.");
		}

		return null;
	}

	/**
	 * Multiplies seconds back to milliseconds. If two entries have the same seconds value, the
	 * later one overwrites the earlier one in the map.
	 */
	private static Map<Long, Long> getBytesMapFromArray(JSONArray bytesDataArray) throws JSONException {
		Map<Long, Long> bytesMap = new HashMap<Long, Long>();
		for (int i = 0; i < bytesDataArray.length(); i++) {
			JSONObject bytesDataObj = (JSONObject) bytesDataArray.get(i);
			long dateInSecs = bytesDataObj.getLong(movingBytesDateInSecs) * 1000;
			long transBytes = bytesDataObj.getLong(movingBytetransBytes);
			bytesMap.put(dateInSecs, transBytes);
		}
		return bytesMap;
	}

	/**
	 * Returns null when there is no context, the read fails or the JSON does not parse, because
	 * tpHistoricals stays null on those paths. Otherwise the list keeps the stored order.
	 */
	public static List<TTQoSThrottlingDetectionData> getHistoricalTPData(Context context, int technology) {
		String tpHistoricalsString;
		List<TTQoSThrottlingDetectionData> tpHistoricals = null;
		tpHistoricalsString = getHistoricalTPDataFromPreference(context, technology);
		if (tpHistoricalsString == null) {
			return null;
		}

		try {
			tpHistoricals = getTPHistoricalsListFromArray(tpHistoricalsString);
		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
		}

		return tpHistoricals;
	}

	private static String getHistoricalTPDataFromPreference(Context context, int technology) {
		if (context == null) {
			return null;
		}
		try {
			SharedPreferences prefs;
			prefs = context.getSharedPreferences(getTPHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
			// Get the string from the preferences here.
			String tpHistoricalsJSONString;

			// Get the list of specified technology linked to TP data
			tpHistoricalsJSONString = prefs.getString(String.valueOf(technology),
					T_StaticDefaultValues.getDefaultEmptyArrayString());
			return tpHistoricalsJSONString;
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error getting the " + technology + " preference. ");
			return null;
		}
	}

	/**
	 * The window runs from samplingPeriod + 1 days before the test, inclusive, up to the test
	 * time, exclusive. For example, with samplingPeriod 7 it covers the 8 days before the test.
	 * Each key inside the window counts as one active day, whatever its value, so an entry at
	 * exactly the test time is not counted.
	 */
	private static long[] getMovingBytesDetailsBySamplingPeriod(
			long timeStampOfTest, Map<Long, Long> movingBytesMap) {
		// start Date of the inclusion period.
		long startTimestampOfTest = timeStampOfTest
				- TUUtilityFunctions
						.getDaysInMillis(TNAT_INTERNAL_Globals.getConfiguration().samplingPeriod + 1);

		long movingBytesSum = 0;
		int activeDays = 0;
		long[] result = new long[2];

		// Getting the sum of bytes in within sampling days
		for (long t : movingBytesMap.keySet()) {
			if (t >= startTimestampOfTest && t < timeStampOfTest) {
				activeDays++;
				if (movingBytesMap.get(t) != null)
					movingBytesSum += movingBytesMap.get(t);
			}
		}
		result[activeDaysIndex] = activeDays;
		result[transBytesSumIndex] = movingBytesSum;

		return result;
	}

	private static int getNSATech(int techId, int nrState) {
		if (techId == TUConnectionTechnology.LTE.getRepNumber() && nrState == TUEnums.NR_STATE.CONNECTED.getValue()) {
			return TECHNOLOGY_NSA;
		} else {
			return techId;
		}
	}

	/**
	 * Rounds to the nearest multiple of roundTo. For example, 1234.0 with roundTo 100 gives 12.34,
	 * which rounds to 12 and returns 1200. A roundTo of 0 returns the value unchanged.
	 */
	public static double getRoundedDoubleValue(Double data, long roundTo) {
		if (roundTo == 0) {
			return data;
		}
		return Math.round(data / roundTo) * roundTo;
	}

	public static long getRoundedLongValue(long data, long roundTo) {
		if (roundTo == 0) {
			return data;
		}
		// Dividing as a double makes this round instead of truncate; for example, 1550 with 100
		// gives 15.5, which rounds to 16 and returns 1600.
		return Math.round(Double.valueOf(data) / roundTo) * roundTo;
	}

	/**
	 * Changes the given record in place and returns the same object.
	 */
	public static TTQoSThrottlingDetectionData getRoundedTpHistoricalData(TTQoSThrottlingDetectionData tpData) {
		tpData.setDownloadThroughput(getRoundedDoubleValue(tpData
				.getDownloadThroughput(), TNAT_INTERNAL_Globals.getConfiguration().downloadThroughputRoundToKbps));
		tpData.setTransceivedBytesSum(getRoundedLongValue(tpData.getTransceivedBytesSum(), TNAT_INTERNAL_Globals.getConfiguration().transceivedBytesRoundToBytes));
		tpData.setTimestamp(getRoundedLongValue(tpData.getTimestamp(), TNAT_INTERNAL_Globals.getConfiguration().timestampRoundToSeconds));
		return tpData;
	}

	/**
	 * Returns the newest numberOfEntriesPerTechnology records, oldest first, each rounded. Returns
	 * null when there is no history or an exception occurs.
	 */
	public static List<TTQoSThrottlingDetectionData> getTPHistoricalRecordsRounded(int techId,
																				   int nrState) {
		List<TTQoSThrottlingDetectionData> tpHistoricalsList;
		List<TTQoSThrottlingDetectionData> tpHistoricalRecords = null;
		try {

			techId = getNSATech(techId, nrState);
			tpHistoricalsList = getHistoricalTPData(TNAT_INTERNAL_Globals.getContext(), techId);

			if (tpHistoricalsList != null && tpHistoricalsList.size() > 0) {
				tpHistoricalRecords = new ArrayList<TTQoSThrottlingDetectionData>();
				int recordsToAdd = TNAT_INTERNAL_Globals.getConfiguration()
						.numberOfEntriesPerTechnology;
				int starting = 0;

				// A single record is returned whatever the configured limit is, even 0.
				if (tpHistoricalsList.size() == 1) {
					tpHistoricalRecords.add(getRoundedTpHistoricalData(tpHistoricalsList.get(0)));
					return tpHistoricalRecords;
				}

				// For example, 10 records with a limit of 4 start at index 6 and return indexes 6
				// to 9. A list no longer than the limit is returned whole.
				if (tpHistoricalsList.size() > recordsToAdd) {
					starting = tpHistoricalsList.size() - recordsToAdd;
				}

				while (starting < tpHistoricalsList.size()) {
					tpHistoricalRecords.add(getRoundedTpHistoricalData(tpHistoricalsList.get(starting)));
					starting++;
				}
			}
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error fetching TP historical records for Qos " + e.getMessage());
		}
		return tpHistoricalRecords;
	}

	public static String getTPHistoricalsPreferenceFile() {
		return HISTORICALS_PREFERENCE_FILE;
	}

	private static JSONArray getTPHistoricalsArrayFromList(List<TTQoSThrottlingDetectionData> tpHistoricalsList) throws JSONException {
		JSONArray tpHistoricalsArray = new JSONArray();
		for (TTQoSThrottlingDetectionData ttQoSThrottlingDetectionData : tpHistoricalsList) {
			JSONObject tpHistoricalObj = new JSONObject();
			tpHistoricalObj.put(timeStamp,
					ttQoSThrottlingDetectionData.getTimestamp());
			tpHistoricalObj.put(dltp,
					ttQoSThrottlingDetectionData.getDownloadThroughput());
			tpHistoricalObj.put(transBytesSum,
					ttQoSThrottlingDetectionData.getTransceivedBytesSum());
			tpHistoricalObj.put(numOfActiveDays,
					ttQoSThrottlingDetectionData.getNumberOfActiveDays());
			tpHistoricalObj.put(dltpStatus,
					ttQoSThrottlingDetectionData.getDlToUlCompareStatus());
			tpHistoricalsArray.put(tpHistoricalObj);

		}
		return tpHistoricalsArray;
	}

	private static List<TTQoSThrottlingDetectionData> getTPHistoricalsListFromArray(String tpHistoricalsJSONArrayString) throws JSONException {
		List<TTQoSThrottlingDetectionData> tpHistoricalsList = new ArrayList<TTQoSThrottlingDetectionData>();
		if (tpHistoricalsJSONArrayString == null) {
			return tpHistoricalsList;
		}
		JSONArray tpHistoricalsArray = new JSONArray(tpHistoricalsJSONArrayString);
		TTQoSThrottlingDetectionData ttQoSThrottlingDetectionData;
		for (int i = 0; i < tpHistoricalsArray.length(); i++) {
			JSONObject tpHistoricalObj = tpHistoricalsArray.getJSONObject(i);
			ttQoSThrottlingDetectionData = new TTQoSThrottlingDetectionData(
					tpHistoricalObj.getLong(timeStamp),
					tpHistoricalObj.getDouble(dltp),
					tpHistoricalObj.getLong(transBytesSum),
					tpHistoricalObj.getInt(numOfActiveDays),
					tpHistoricalObj.getInt(dltpStatus));
			tpHistoricalsList.add(ttQoSThrottlingDetectionData);
		}
		return tpHistoricalsList;
	}

	/**
	 * Gives an empty map when nothing is stored for the technology. Gives null when there is no
	 * context or the read or parse fails.
	 */
	public static Map<Long, Long> loadTransceivedBytesData(int technology) {
		String bytesHistoryJSONString;
		Map<Long, Long> bytesHistory = null;
		try {
			bytesHistoryJSONString = getBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), technology);
			if (bytesHistoryJSONString == null) {
				return null;
			}

			JSONArray bytesDataArray = new JSONArray(bytesHistoryJSONString);
			bytesHistory = getBytesMapFromArray(bytesDataArray);
		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
		}
		return bytesHistory;
	}

	/**
	 * Each technology's map is copied, and keys older than the cutoff are removed from the copy
	 * while its source is iterated, so no map is changed during its own iteration. All
	 * technologies are then written back in one commit.
	 */
	private static void purgeByteHistoricals(long timeInMillis,
											 Map<Integer, Map<Long, Long>> history) {
		if (history == null) {
			return;
		}

		Map<Long, Long> temp = null;

		for (Integer key : history.keySet()) {
			if (history.get(key) != null) {
				temp = new HashMap<Long, Long>(history.get(key));
				Map<Long, Long> singleHistoryData = history.get(key);
				for (long t : singleHistoryData.keySet()) {
					if (t < timeInMillis) {
						temp.remove(t);
					}
				}
			}
			history.put(key, temp);
		}

		setBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), history);
	}

	public static void purgeOldHistoricals() {
        try {
            int samplingPeriod = TNAT_INTERNAL_Globals.getConfiguration().samplingPeriod;

            int keepHistoricalsForDays;
            // Storing historicals for 50% more than sampling period.
            keepHistoricalsForDays = (int)(samplingPeriod + samplingPeriod * 0.5);
            long currentTimeInMillis = TUUtilityFunctions.getTimeInUTCMillis(System.currentTimeMillis());
            // The same millisecond cutoff is passed to both purges. The byte purge compares it
            // with map keys, and the throughput purge compares it with record timestamps
            // multiplied by 1000.
            long deleteDataPrior = currentTimeInMillis - TUUtilityFunctions.getDaysInMillis(keepHistoricalsForDays);

            // Purge old transceived bytes historical data
            Map<Integer, Map<Long, Long>> transceivedBytesHistoricals = loadTransceivedBytesData();
            purgeByteHistoricals(deleteDataPrior, transceivedBytesHistoricals);

            // Purge old TP historical data
            Map<Integer, List<TTQoSThrottlingDetectionData>> tpHistoricals = getHistoricalTPData();
            purgeTPHistoricals(deleteDataPrior, tpHistoricals);
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Error purging old historicals " + e.getMessage());
        }
	}

	/**
	 * Each list is reversed to newest-first and cut to the newest numOfTpHistoricalsToKeep
	 * records. Old records are then removed from the end, and the list is reversed back to
	 * oldest-first before the whole map is saved. For example, 20 records with a limit of 15 keep
	 * the newest 15 before the date check.
	 */
	private static void purgeTPHistoricals(long timeInMillis,
										   Map<Integer, List<TTQoSThrottlingDetectionData>> history) {
		if (history == null) {
			return;
		}
		int numOfTpHistoricalsToKeep = TTQOSThrottlingDetectionSummary.TP_HISTORICALS_RETAIN_FACTOR
		                * TNAT_INTERNAL_Globals.getConfiguration().numberOfEntriesPerTechnology;

		List<TTQoSThrottlingDetectionData> temp;

			for (Integer key : history.keySet()) {
				if (history.get(key) != null) {

					temp = history.get(key);

					if (temp != null) {
						Collections.reverse(temp);
						if (temp.size() > numOfTpHistoricalsToKeep) {
							// subList returns a view, so the removals below act on the first
							// numOfTpHistoricalsToKeep elements of the reversed list, and the view
							// is what gets stored.
							temp = temp.subList(0, numOfTpHistoricalsToKeep);
						}
						// Walks from the oldest record and stops at the first one not older than
						// the cutoff. This relies on records having been appended in time order.
						for (int j = temp.size() - 1; j >= 0; j--) {
							TTQoSThrottlingDetectionData singleTpData = temp
									.get(j);
							if (TUUtilityFunctions
									.getTimeInUTCMillis(singleTpData
											.getTimestamp() * 1000) < timeInMillis) {

								temp.remove(j);
							} else {
								break;
							}

						}
						Collections.reverse(temp);
						history.put(key, temp);
					}
				}
			}

		setTPHistoricalStringPreference(history);
	}

	// Saves the transceived bytes map of one technology
	public static void setBytesHistoricalsStringPreference(Context context,
														   Integer technology, Map<Long, Long> historicalsMap) {
		if (context == null) {
			return;
		}

		try {
			// setting data into shared preference
			JSONArray bytesDataArray = getBytesArrayFromMap(historicalsMap);
			SharedPreferences prefs;
			prefs = context.getSharedPreferences(
					getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString(String.valueOf(technology),
					bytesDataArray.toString());
			editor.commit();
		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
		}
	}

	/**
	 * Replaces the stored list for one technology. If the context is null or the list cannot be
	 * serialized, the exception is logged and nothing is written.
	 */
	public static void setTPHistoricalStringPreference(int technologyId,
													   List<TTQoSThrottlingDetectionData> tpHistoricals) {
		try {
			// Saving data into shared preference
			JSONArray tpHistoricalsArray = getTPHistoricalsArrayFromList(tpHistoricals);
			SharedPreferences.Editor editor = TNAT_INTERNAL_Globals
					.getContext()
					.getSharedPreferences(getTPHistoricalsPreferenceFile(),
							Context.MODE_PRIVATE).edit();
			editor.putString(String.valueOf(technologyId),
					tpHistoricalsArray.toString());
			editor.commit();
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error setting the " + technologyId + " Preference");
		}
	}

	/**
	 * Adds download and upload bytes to the entry at exactly timeStampOfTest; for example, an
	 * existing 500 plus 300 down and 200 up stores 1000. Another timestamp creates a separate
	 * entry. If the load returns null, nothing is saved.
	 */
	public static void updateBytesHistoricalsData(int techId, int nrState,
											  long timeStampOfTest, long downloadBytes, long uploadBytes) {
		Map<Long, Long> movingBytesMap;
		long movingBytes = 0;

		techId = getNSATech(techId, nrState);
		movingBytesMap = loadTransceivedBytesData(techId);
		if (movingBytesMap == null)
			return;
		if (movingBytesMap.get(timeStampOfTest) != null) {
			movingBytes = movingBytesMap.get(timeStampOfTest);
		}

		movingBytes = movingBytes + downloadBytes + uploadBytes;

		movingBytesMap.put(timeStampOfTest, movingBytes);
		setBytesHistoricalsStringPreference(TNAT_INTERNAL_Globals.getContext(), techId, movingBytesMap);
	}

	/**
	 * timeStampOfTest sets the byte window, and timestamp is what the record stores. With no byte
	 * history, the record is still added with 0 active days and a byte sum of 0.
	 */
	public static void updateTPHistoricalsData(int techId, int nrState,
											   long timeStampOfTest, double downloadThroughput,
											   double uploadThroughput, long timestamp) {
		Map<Long, Long> movingBytesMap;
		long[] bytes;
		long allMovingBytesInSamplingPeriodSum = 0;
		double downloadThroughputInKbps;
		double uploadThroughputInKbps;
		int activeDays = 0;

		techId = getNSATech(techId, nrState);
		movingBytesMap = loadTransceivedBytesData(techId);

		if (movingBytesMap != null) {
			bytes = getMovingBytesDetailsBySamplingPeriod(timeStampOfTest, movingBytesMap);
			activeDays = Integer.parseInt(String.valueOf(bytes[TTQOSThrottlingDetectionSummary.activeDaysIndex]));
			allMovingBytesInSamplingPeriodSum = bytes[TTQOSThrottlingDetectionSummary.transBytesSumIndex];
		}

		downloadThroughputInKbps = downloadThroughput;
		uploadThroughputInKbps = uploadThroughput;

		int dlToUlCompareStatus = getDlToUlCompareStatus(
				downloadThroughputInKbps,
				uploadThroughputInKbps);

		addTPHistoricalData(techId, timestamp,
				downloadThroughputInKbps,
				allMovingBytesInSamplingPeriodSum,
				activeDays, dlToUlCompareStatus);
	}

	/**
	 * For example, download 50 and upload 50 give DOWNLOAD_IS_GREATER_THAN_UPLOAD, because only an
	 * upload strictly greater than the download gives status 1.
	 */
	private static int getDlToUlCompareStatus(double downloadThroughputInKbps,
											  double uploadThroughputInKbps) {
		if (uploadThroughputInKbps < 0) {
			return MISSING_UPLOAD;
		} else if (uploadThroughputInKbps > downloadThroughputInKbps) {
			return DOWNLOAD_NOT_GREATER_THAN_UPLOAD;
		} else {
			return DOWNLOAD_IS_GREATER_THAN_UPLOAD;
		}
	}

	/**
	 * Reads every key in the throughput file. An entry whose JSON fails to parse is kept as an
	 * empty list.
	 */
	public static Map<Integer, List<TTQoSThrottlingDetectionData>> getHistoricalTPData() {
		List<TTQoSThrottlingDetectionData> tpHistoricals;
		Map<Integer, List<TTQoSThrottlingDetectionData>> resultMap = new HashMap<Integer, List<TTQoSThrottlingDetectionData>>();
		SharedPreferences prefs;
		prefs = TNAT_INTERNAL_Globals.getContext().getSharedPreferences(
				getTPHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
		Map<String, ?> map = prefs.getAll();
		Set<?> entries = map.entrySet();
		for (Iterator<?> iterator = entries.iterator(); iterator.hasNext(); ) {
			Map.Entry<String, ?> entry = ((Map.Entry<String, ?>) iterator.next());

			tpHistoricals = new ArrayList<TTQoSThrottlingDetectionData>();
			try {
				if (entry.getValue() != null) {
					tpHistoricals = getTPHistoricalsListFromArray(String.valueOf(entry.getValue()));
				}

			} catch (JSONException e) {
				TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
			} catch (Exception e) {
				TNAT_SDK_Logger.w(TAG, "Error in getHistoricalTPData: " + e.getMessage());
			}
			// This parse is outside the try, so a key that is not a number throws out of the
			// method.
			resultMap.put(Integer.parseInt(entry.getKey()), tpHistoricals);
		}

		return resultMap;
	}

	/**
	 * One try surrounds the whole loop, so the first unparsable or non-string entry ends loading.
	 * Technologies read before it are returned, and the rest are left out.
	 */
	public static Map<Integer, Map<Long, Long>> loadTransceivedBytesData() {
		String bytesDataJSONString;
		Map<Long, Long> transceivedBytesHistorical;
		Map<Integer, Map<Long, Long>> resultsMap = new HashMap<Integer, Map<Long, Long>>();
		SharedPreferences prefs;
		prefs = TNAT_INTERNAL_Globals.getContext().getSharedPreferences(
				getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
		Map<String, ?> map = prefs.getAll();
		Set<?> entries = map.entrySet();
		try {
			for (Iterator<?> iterator = entries.iterator(); iterator.hasNext(); ) {
				Map.Entry<String, ?> entry = ((Map.Entry<String, ?>) iterator.next());
				int technology = Integer.parseInt(entry.getKey());
				bytesDataJSONString = T_StaticDefaultValues
						.getDefaultEmptyArrayString();
				if (entry.getValue() != null) {
					bytesDataJSONString = (String) entry.getValue();
				}

				JSONArray bytesDataArray = new JSONArray(bytesDataJSONString);
				transceivedBytesHistorical = getBytesMapFromArray(bytesDataArray);
				resultsMap.put(technology, transceivedBytesHistorical);
			}
		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error in loadTransceivedBytesData: " + e.getMessage());
		}

		return resultsMap;
	}

	// Saves the transceived bytes maps of all technologies
	public static void setBytesHistoricalsStringPreference(Context context,
														   Map<Integer, Map<Long, Long>> historicalsMap) {
		if (context == null) {
			return;
		}

		try {
			// setting data into shared preference
			SharedPreferences prefs;
			prefs = context.getSharedPreferences(
					getBytesHistoricalsPreferenceFile(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			for (Integer key : historicalsMap.keySet()) {
				JSONArray bytesDataArray = getBytesArrayFromMap(historicalsMap.get(key));
				editor.putString(String.valueOf(key),
						bytesDataArray.toString());
			}

			editor.commit();
		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
		} catch (Exception e) {
			TNAT_SDK_Logger.w(TAG, "Error in setBytesHistoricalsStringPreference: " + e.getMessage());
		}

	}

	/**
	 * Each entry has its own try, so a list that fails to serialize is skipped while the others
	 * are still committed.
	 */
	public static void setTPHistoricalStringPreference(Map<Integer, List<TTQoSThrottlingDetectionData>> tpHistoricals) {
		SharedPreferences.Editor editor = TNAT_INTERNAL_Globals
				.getContext()
				.getSharedPreferences(getTPHistoricalsPreferenceFile(),
						Context.MODE_PRIVATE).edit();

		for (Integer key : tpHistoricals.keySet()) {
			try {
				JSONArray tpHistoricalsArray = getTPHistoricalsArrayFromList(tpHistoricals.get(key));
				editor.putString(String.valueOf(key),
						tpHistoricalsArray.toString());
			} catch (JSONException e) {
				TNAT_SDK_Logger.w(TAG, "Error in setTPHistoricalStringPreference: " + e.getMessage());
			} catch (Exception e) {
				TNAT_SDK_Logger.w(TAG, "Error in setTPHistoricalStringPreference: " + e.getMessage());
			}
		}
		editor.commit();
	}
}
