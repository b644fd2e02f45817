package com.ce.android.base.app.util.swipe.interfaces;

/**
 * Told when the delete button revealed by swiping a list row is tapped.
 */
public interface SwipeToDeleteListener {

    void onSwipeToDeleteItemClicked(Object itemObject, int position);
}
