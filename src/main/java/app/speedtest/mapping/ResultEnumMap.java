/*
 * Builds, once when the class loads, an int array indexed by TaskType ordinal that gives each
 * listed task type its own number from 1 to 32. SpeedTestEnumMap lists the same types in a
 * different order, so one type can get different numbers in the two arrays. For example,
 * DOWNLOAD_SPEED is 1 here and 3 there.
 */
package app.speedtest.mapping;

import task.TaskType;

/**
 * Maps each {@link TaskType} ordinal to its case number.
 */
public abstract class ResultEnumMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sizing by values().length makes every ordinal a valid index; any constant not assigned
        // below keeps Java's default of 0.
        int[] mapping = new int[TaskType.values().length];
        mapping[TaskType.DOWNLOAD_SPEED.ordinal()] = 1;
        mapping[TaskType.UPLOAD_SPEED.ordinal()] = 2;
        mapping[TaskType.NEW_VIDEO.ordinal()] = 3;
        mapping[TaskType.VIDEO.ordinal()] = 4;
        mapping[TaskType.CORE.ordinal()] = 5;
        mapping[TaskType.DAILY.ordinal()] = 6;
        mapping[TaskType.UDP.ordinal()] = 7;
        mapping[TaskType.LATENCY.ordinal()] = 8;
        mapping[TaskType.PUBLIC_IP.ordinal()] = 9;
        mapping[TaskType.REFLECTION.ordinal()] = 10;
        mapping[TaskType.TRACEROUTE.ordinal()] = 11;
        mapping[TaskType.THROUGHPUT_DOWNLOAD.ordinal()] = 12;
        mapping[TaskType.THROUGHPUT_UPLOAD.ordinal()] = 13;
        mapping[TaskType.THROUGHPUT_SERVER_RESPONSE.ordinal()] = 14;
        mapping[TaskType.THROUGHPUT_ICMP.ordinal()] = 15;
        mapping[TaskType.SCHEDULER_INFO.ordinal()] = 16;
        mapping[TaskType.FLUSH_CONNECTION_INFO.ordinal()] = 17;
        mapping[TaskType.WIFI_SCAN.ordinal()] = 18;
        mapping[TaskType.CONNECTIVITY_ASSISTANT.ordinal()] = 19;
        mapping[TaskType.WIFI_INFORMATION_ELEMENTS.ordinal()] = 20;
        mapping[TaskType.HTTP_HEAD_LATENCY.ordinal()] = 21;
        mapping[TaskType.UPDATE_CONFIG.ordinal()] = 22;
        mapping[TaskType.VALID_LOCATION.ordinal()] = 23;
        mapping[TaskType.OPTIONAL_LOCATION.ordinal()] = 24;
        mapping[TaskType.MANDATORY_LOCATION.ordinal()] = 25;
        mapping[TaskType.FRESH_LOCATION_OR_WIFI_IP.ordinal()] = 26;
        mapping[TaskType.SEND_DAILY_RESULTS.ordinal()] = 27;
        mapping[TaskType.SEND_SINGLE_TASK_RESULT.ordinal()] = 28;
        mapping[TaskType.SEND_RESULTS.ordinal()] = 29;
        mapping[TaskType.TRIM_DATABASE_TABLES.ordinal()] = 30;
        mapping[TaskType.LOW_DATA_TRANSFER.ordinal()] = 31;
        mapping[TaskType.SEND_MLVIS_LOGS.ordinal()] = 32;
        // The field is final but the array is not, so any write to an entry changes it for every
        // reader.
        $EnumSwitchMapping$0 = mapping;
    }
}
