/*
 * Holds one page of store search results as Jackson reads it: the stores plus the paging data that
 * comes with them.
 */
package com.dravivia.sdk.data.jackson.stores;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of stores.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresResponse {
    /**
     * This is null when the reply has no stores field.
     */
    private List<Store> stores;
    private Paging paging;

    public StoresResponse() {
    }

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
