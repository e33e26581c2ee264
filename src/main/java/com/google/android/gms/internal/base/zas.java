/*
 * Creates executor services backed by a fixed-size ThreadPoolExecutor with an unbounded queue. zaa
 * and zab ignore their arguments and delegate to zac: zaa uses one thread with the given factory,
 * and zab uses four threads with the default factory.
 */
package com.google.android.gms.internal.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class zas implements zaq {
    @Override
    public final ExecutorService zaa(ThreadFactory threadFactory, int i) {
        return zac(1, threadFactory, 1);
    }

    public zas(zar executorBootstrap) {
    }

    @Override
    public final ExecutorService zab(int i, int i2) {
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public final ExecutorService zac(int threadCount, ThreadFactory threadFactory, int i2) {
        // Fixed-size pool whose idle threads time out after 60 seconds
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Core and maximum sizes are equal, so without this no thread would ever time out and an
        // idle pool would keep every thread alive.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
