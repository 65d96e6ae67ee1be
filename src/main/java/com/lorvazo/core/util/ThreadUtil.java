package com.lorvazo.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 *
 * runData runs on a worker thread, then runUI gets its result on the main thread.
 */
public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * A runable built with a delay starts that many milliseconds later.
     */
    public static void run(final ThreadRunable runable) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                final Object data = runable.runData();
                UIUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        runable.runUI(data);
                    }
                });
            }
        };
        if (runable.mDelayMillis > 0) {
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EXECUTOR.execute(task);
                }
            }, runable.mDelayMillis);
        } else {
            EXECUTOR.execute(task);
        }
    }

    public abstract static class ThreadRunable {
        private long mDelayMillis;

        public ThreadRunable() {
        }

        public ThreadRunable(long delayMillis) {
            mDelayMillis = delayMillis;
        }

        /**
         * 后台执行，返回结果交给runUI
         */
        public abstract Object runData();

        /**
         * 主线程执行
         */
        public abstract void runUI(Object data);
    }
}
