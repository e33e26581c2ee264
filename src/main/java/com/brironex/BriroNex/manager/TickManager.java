package com.brironex.BriroNex.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeating tickers on the main thread, each under a tag; every tick is sent to all listeners
 * with its tag.
 */
public class TickManager extends ObservableBase<TickManager.Listener> {
    private static TickManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mTickers = new HashMap<>();

    public static synchronized TickManager getInstance() {
        if (sInstance == null) {
            sInstance = new TickManager();
        }
        return sInstance;
    }

    private TickManager() {
    }

    /** Replaces a ticker already running under the tag. With tickNow the first tick comes at once. */
    public void startTicker(long periodMillis, String tag, boolean tickNow) {
        stopTicker(tag);
        Runnable ticker = new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(this, periodMillis);
                TickManager.this.notifyAll(listener -> listener.onTick(tag));
            }
        };
        mTickers.put(tag, ticker);
        mHandler.postDelayed(ticker, tickNow ? 0 : periodMillis);
    }

    public void stopTicker(String tag) {
        Runnable ticker = mTickers.remove(tag);
        if (ticker != null) mHandler.removeCallbacks(ticker);
    }

    public interface Listener {
        void onTick(String tag);
    }
}
