package com.dravivia.sdk.utility;

/**
 * Wraps a LiveData value that must be acted on once (a dialog, a navigation), even when the
 * observer is attached again after a configuration change.
 */
public class SingleLiveEvent<T> {

    private final T content;
    private boolean hasBeenHandled = false;

    public SingleLiveEvent(T content) {
        this.content = content;
    }

    /**
     * Returns the content the first time and null on every later call.
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
