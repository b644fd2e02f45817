package com.ce.android.base.app.util.cache;

/**
 * The moment images were last marked stale. Screens reset it when they are built, so images
 * loaded after that are fetched again instead of taken from the cache.
 */
public class ImageRefreshTimeManager {

    private static final ImageRefreshTimeManager INSTANCE = new ImageRefreshTimeManager();
    private long refreshTime = System.currentTimeMillis();

    private ImageRefreshTimeManager() {
    }

    public static ImageRefreshTimeManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        refreshTime = System.currentTimeMillis();
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
