package com.belsalix.liveapp.config;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background pool: network subscriptions (Schedulers.from(getExecutor())) and
 * plain background tasks (execute) share it.
 */
public class TaskExecutor {
    /**
     * A cached pool creates threads on demand and reuses idle ones with no upper bound, so a long
     * task never blocks the others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public Executor getExecutor() {
        return executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
