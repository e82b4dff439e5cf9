// Stand-in for the maker's camera SDK (com.jk.camera): its shared background executor.
package com.jk.camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class MyExecutor implements Executor {
    public static final MyExecutor INSTANCE = new MyExecutor();

    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService pool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "MyExecutor-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });

    private MyExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
