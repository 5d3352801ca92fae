/*
 * Holds one log event and turns it into a flat JSON object for LogEngine's batches.
 */
package com.lorritor.ulog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One event of the SDK's log: its name, level, time and key/value details. */
public class LogBean {
    final String event;
    final LogEnum.LogLevel level;
    final long time;
    /**
     * Keeps the details in the order they were added; a detail named event, level or time
     * overwrites that field in the JSON, because details are put afterwards.
     */
    final Map<String, String> values = new LinkedHashMap<>();

    LogBean(String event, LogEnum.LogLevel level, long time) {
        this.event = event;
        this.level = level;
        this.time = time;
    }

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("event", event);
            jo.put("level", level.name());
            jo.put("time", time);
            for (Map.Entry<String, String> e : values.entrySet()) {
                jo.put(e.getKey(), e.getValue());
            }
        } catch (JSONException ignored) {
        }
        return jo;
    }
}
