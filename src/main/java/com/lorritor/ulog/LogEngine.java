/*
 * The OCR, manual and liveness batches each pair their list with a once-set: add checks the set
 * before appending, and flush empties both. Confirm events have no once-set. Every public method
 * is synchronized on the class, so additions and flushes from different threads never interleave.
 * flush prints each batch to logcat as a JSON array.
 */
package com.lorritor.ulog;

import android.util.Log;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the SDK's log events per screen and writes each batch out when it is submitted. The
 * "once" flags keep events that the detection loops report on every frame to one entry per batch.
 * Called from the camera threads as well as the main thread.
 */
public class LogEngine {
    private static final String TAG = "lorritor.log";

    private static final List<LogBean> ocrLogs = new ArrayList<>();
    /**
     * Keys are the event name, "|" and the side; see add.
     */
    private static final Set<String> ocrOnce = new HashSet<>();
    private static final List<LogBean> manualLogs = new ArrayList<>();
    private static final Set<String> manualOnce = new HashSet<>();
    private static final List<LogBean> liveLogs = new ArrayList<>();
    private static final Set<String> liveOnce = new HashSet<>();
    private static final List<LogBean> confirmLogs = new ArrayList<>();

    /** Adds a confirm-screen event; submit writes out the confirm batch. */
    public static synchronized void addConfrimLog(LogBean bean, boolean submit) {
        confirmLogs.add(bean);
        if (submit) {
            // The confirm batch has no once-set, so null is passed.
            flush("confirm", confirmLogs, null);
        }
    }

    public static synchronized void addOcrLog(LogBean bean, boolean isFront) {
        add(ocrLogs, ocrOnce, side(bean, isFront), false);
    }

    public static synchronized void addOcrLog(LogBean bean, boolean once, boolean isFront) {
        add(ocrLogs, ocrOnce, side(bean, isFront), once);
    }

    public static synchronized void addOcrLog(LogBean bean, int once, boolean isFront) {
        // Any non-zero int counts as once.
        add(ocrLogs, ocrOnce, side(bean, isFront), once != 0);
    }

    public static synchronized void summitOcr() {
        flush("ocr", ocrLogs, ocrOnce);
    }

    public static synchronized void addManualLog(LogBean bean, int once) {
        add(manualLogs, manualOnce, bean, once != 0);
    }

    public static synchronized void summitManual() {
        flush("manual", manualLogs, manualOnce);
    }

    /** Adds a liveness event; the batch is written out when the step closes. */
    public static synchronized void addLiveLog(LogBean bean, int once) {
        add(liveLogs, liveOnce, bean, once != 0);
        // The event name must match exactly; the closing event itself is added first (unless it is
        // dropped as a once duplicate) and then the batch goes out.
        if ("closed".equals(bean.event)) {
            flush("live", liveLogs, liveOnce);
        }
    }

    private static LogBean side(LogBean bean, boolean isFront) {
        // Writes the side into the bean itself and replaces any side detail already there.
        bean.values.put("side", isFront ? "front" : "back");
        return bean;
    }

    private static void add(List<LogBean> logs, Set<String> onceKeys, LogBean bean, boolean once) {
        // Set.add returns false for a key already seen in this batch, so a once event is kept only
        // the first time; an event without a side gets "null" in its key, as in "x|null".
        if (once && !onceKeys.add(bean.event + "|" + bean.values.get("side"))) {
            return;
        }
        logs.add(bean);
    }

    private static void flush(String name, List<LogBean> logs, Set<String> onceKeys) {
        // An empty batch prints nothing but still clears the once-set, so a submit always resets
        // the deduplication.
        if (!logs.isEmpty()) {
            JSONArray batch = new JSONArray();
            for (LogBean bean : logs) {
                batch.put(bean.toJson());
            }
            Log.i(TAG, name + ": " + batch);
            // Cleared after printing, so each event is printed once.
            logs.clear();
        }
        if (onceKeys != null) {
            onceKeys.clear();
        }
    }
}
