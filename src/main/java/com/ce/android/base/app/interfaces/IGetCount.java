package com.ce.android.base.app.interfaces;

/**
 * Told the number of unread messages whenever the messages list learns it.
 */
public interface IGetCount {

    void getUnreadCount(int count);
}
