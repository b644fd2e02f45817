package com.dravivia.sdk.data.jackson.appcontent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The user's inbox page: distributed messages and offers, each list with its own paging. Either
 * list may be missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppContentResponse implements Serializable {

    private AppMessagesResponse messageList;
    private AppOffersResponse offerList;

    public AppMessagesResponse getMessageList() {
        return messageList;
    }

    public void setMessageList(AppMessagesResponse messageList) {
        this.messageList = messageList;
    }

    public AppOffersResponse getOfferList() {
        return offerList;
    }

    public void setOfferList(AppOffersResponse offerList) {
        this.offerList = offerList;
    }
}
