package com.syveza.medimage.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A Handler whose message queue holds the posted runnables only weakly: this object keeps them until they run,
 * so a screen that is gone (and its WeakHandler with it) is not kept alive by a pending runnable.
 */
public class WeakHandler {
    private final Handler handler = new Handler();
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public boolean post(Runnable runnable) {
        return handler.post(wrap(runnable));
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(wrap(runnable), delayMillis);
    }

    private Runnable wrap(Runnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
        }
        return new WeakRunnable(this, runnable);
    }

    private static class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> runnable;

        WeakRunnable(WeakHandler owner, Runnable runnable) {
            this.owner = new WeakReference<WeakHandler>(owner);
            this.runnable = new WeakReference<Runnable>(runnable);
        }

        @Override
        public void run() {
            WeakHandler weakHandler = owner.get();
            Runnable target = runnable.get();
            if (weakHandler == null || target == null) {
                return;
            }
            synchronized (weakHandler.pending) {
                weakHandler.pending.remove(target);
            }
            target.run();
        }
    }
}
