package com.raltatia.sdk.framework;

/** Outcome codes of an active test, stored in the result rows as getValue(). */
enum TTQoSTestStatusEnum {
    NOT_PERFORMED(T_StaticDefaultValues.getDefaultTestNotPerformedCode()),
    ERROR(T_StaticDefaultValues.getDefaultErrorCode()),
    COMPLETED(0),
    UNKNOWN_STATUS(1),
    READ_EXCEPTION(2),
    REMOTE_CONNECTION_FAILURE(3),
    UNABLE_TO_EXTRACT_URL(4),
    MEDIA_INVALID_STATE(5),
    RENDERER_ERROR(6),
    EXOPLAYER_BEHIND_WINDOW(7),
    EXOPLAYER_TIMEOUT(8),
    API_RUNTIME_ERROR(9),
    EXOPLAYER_AUDIO_ERROR(10),
    EXOPLAYER_DRM_ERROR(11);

    private final int value;

    TTQoSTestStatusEnum(int value) { this.value = value; }

    int getValue() { return value; }
}
