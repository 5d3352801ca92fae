/*
 * Builds a LogBean stamped with the current time and fills in its details from pairs.
 */
package com.lorritor.ulog;

/** Makes the SDK's log events. */
public class LogBeanFactory {

    /** An event with its details given as key, value, key, value, ... */
    public static LogBean getBodyBean(String event, LogEnum.LogLevel level, String... keyValues) {
        LogBean bean = new LogBean(event, level, System.currentTimeMillis());
        // The i + 1 bound drops a trailing key that has no value, so ("a","1","b") stores only
        // a=1; a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bean.values.put(keyValues[i], keyValues[i + 1]);
        }
        return bean;
    }
}
