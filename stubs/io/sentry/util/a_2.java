package io.sentry.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Shortened Sentry helper: a calendar as the map Sentry writes. */
public final class a_2 {
    public static Map<String, Object> a(Calendar calendar) {
        Map<String, Object> map = new HashMap<>();
        map.put("year", calendar.get(Calendar.YEAR));
        map.put("month", calendar.get(Calendar.MONTH));
        map.put("dayOfMonth", calendar.get(Calendar.DAY_OF_MONTH));
        map.put("hourOfDay", calendar.get(Calendar.HOUR_OF_DAY));
        map.put("minute", calendar.get(Calendar.MINUTE));
        map.put("second", calendar.get(Calendar.SECOND));
        return map;
    }
}
