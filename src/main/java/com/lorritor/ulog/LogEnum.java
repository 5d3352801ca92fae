/*
 * Declares the three levels that LogBean writes by name into each event's JSON.
 */
package com.lorritor.ulog;

/** Constants of the SDK's event log. */
public class LogEnum {

    public enum LogLevel {
        I, W, E
    }
}
