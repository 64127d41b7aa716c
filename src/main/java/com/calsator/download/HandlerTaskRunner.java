package com.calsator.download;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the tasks in its list to their handlers.
 */
public final class HandlerTaskRunner {

    private List<DelayedTask> tasks;

    private HandlerTaskRunner(Handler handler) {
        this.tasks = new ArrayList<>(3);
        this.tasks.add(new PostTask(handler));
    }

    public static HandlerTaskRunner create(Handler handler) {
        return new HandlerTaskRunner(handler);
    }

    public final void start() {
        new StringBuilder().append(StringDecoder.decode(""))
                .append(this.tasks.size());
        DebugLogger.logBasic();
        for (DelayedTask delayedTask : this.tasks) {
            try {
                if (delayedTask.delayMillis > 0) {
                    delayedTask.handler.postDelayed(delayedTask, delayedTask.delayMillis);
                } else {
                    delayedTask.handler.post(delayedTask);
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
