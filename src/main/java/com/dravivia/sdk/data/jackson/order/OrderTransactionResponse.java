/*
 * Response body for one page of results. Jackson fills transactions with one Transaction per array
 * element and fills paging from the reply's paging object; either is null when its key is absent.
 */
package com.dravivia.sdk.data.jackson.order;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of the user's transactions (in-store and online).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTransactionResponse {
    private List<Transaction> transactions;
    private Paging paging;

    public OrderTransactionResponse() {
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
