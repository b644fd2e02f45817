package com.ce.android.base.app.interfaces;

/**
 * Implemented by the host of the inbox to receive the number of unread (NEW) items.
 */
public interface IGetCount {

    void getUnreadCount(int count);
}
