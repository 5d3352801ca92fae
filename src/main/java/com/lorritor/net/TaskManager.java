package com.lorritor.net;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Keeps the module's running AsyncTasks so that a closing screen can cancel them. */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(AsyncTask<?, ?, ?> task) {
        Iterator<AsyncTask<?, ?, ?>> it = tasks.iterator();
        while (it.hasNext()) {
            if (it.next().getStatus() == AsyncTask.Status.FINISHED) {
                it.remove();
            }
        }
        tasks.add(task);
    }

    public synchronized void cancelAll() {
        for (AsyncTask<?, ?, ?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
