package com.ce.sdk.util;

import android.os.Binder;

/**
 * Binder handed out by the SDK's bound services; callers in the same process get the service
 * instance itself back from {@link #getService()}.
 */
public class LocalBinder<S> extends Binder {
    private final S service;

    public LocalBinder(S service) {
        this.service = service;
    }

    public S getService() {
        return service;
    }
}
