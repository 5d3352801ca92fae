package com.lorritor.module;

/** One liveness action as sent in action_history: its type, the ms it took and whether it passed. */
public class Action {
    public int type;
    public long takes;
    public boolean success;

    public Action(int type, long takes, boolean success) {
        this.type = type;
        this.takes = takes;
        this.success = success;
    }
}
