/*
 * Builds, once when the class loads, an int array indexed by TaskType ordinal that numbers the
 * listed task types 1 to 32 in the order below. These numbers differ from ResultEnumMap's for most
 * types, so entries from the two arrays are not interchangeable. For example, CORE is 1 here but 5
 * there.
 */
package app.speedtest.mapping;

import task.TaskType;

/**
 * Maps each {@link TaskType} ordinal to its case number.
 */
public abstract class SpeedTestEnumMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array spans every TaskType ordinal, so no index is out of range; ordinals not set
        // below stay 0.
        int[] mapping = new int[TaskType.values().length];
        mapping[TaskType.CORE.ordinal()] = 1;
        mapping[TaskType.DAILY.ordinal()] = 2;
        mapping[TaskType.DOWNLOAD_SPEED.ordinal()] = 3;
        mapping[TaskType.LATENCY.ordinal()] = 4;
        mapping[TaskType.PUBLIC_IP.ordinal()] = 5;
        mapping[TaskType.UDP.ordinal()] = 6;
        mapping[TaskType.THROUGHPUT_DOWNLOAD.ordinal()] = 7;
        mapping[TaskType.UPLOAD_SPEED.ordinal()] = 8;
        mapping[TaskType.NEW_VIDEO.ordinal()] = 9;
        mapping[TaskType.VIDEO.ordinal()] = 10;
        mapping[TaskType.REFLECTION.ordinal()] = 11;
        mapping[TaskType.TRACEROUTE.ordinal()] = 12;
        mapping[TaskType.SCHEDULER_INFO.ordinal()] = 13;
        mapping[TaskType.THROUGHPUT_UPLOAD.ordinal()] = 14;
        mapping[TaskType.THROUGHPUT_SERVER_RESPONSE.ordinal()] = 15;
        mapping[TaskType.FLUSH_CONNECTION_INFO.ordinal()] = 16;
        mapping[TaskType.THROUGHPUT_ICMP.ordinal()] = 17;
        // From WIFI_SCAN through UPDATE_CONFIG the numbers 18 to 22 match ResultEnumMap's, as do
        // 30 to 32 for the last three types.
        mapping[TaskType.WIFI_SCAN.ordinal()] = 18;
        mapping[TaskType.CONNECTIVITY_ASSISTANT.ordinal()] = 19;
        mapping[TaskType.WIFI_INFORMATION_ELEMENTS.ordinal()] = 20;
        mapping[TaskType.HTTP_HEAD_LATENCY.ordinal()] = 21;
        mapping[TaskType.UPDATE_CONFIG.ordinal()] = 22;
        mapping[TaskType.SEND_RESULTS.ordinal()] = 23;
        mapping[TaskType.SEND_DAILY_RESULTS.ordinal()] = 24;
        mapping[TaskType.SEND_SINGLE_TASK_RESULT.ordinal()] = 25;
        mapping[TaskType.VALID_LOCATION.ordinal()] = 26;
        mapping[TaskType.OPTIONAL_LOCATION.ordinal()] = 27;
        mapping[TaskType.MANDATORY_LOCATION.ordinal()] = 28;
        mapping[TaskType.FRESH_LOCATION_OR_WIFI_IP.ordinal()] = 29;
        mapping[TaskType.TRIM_DATABASE_TABLES.ordinal()] = 30;
        mapping[TaskType.LOW_DATA_TRANSFER.ordinal()] = 31;
        mapping[TaskType.SEND_MLVIS_LOGS.ordinal()] = 32;
        // Only the reference is final, so a write to any entry is seen by every reader of this
        // array.
        $EnumSwitchMapping$0 = mapping;
    }
}
