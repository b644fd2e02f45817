/*
 * Holds one page of a loyalty point history response: paging data plus two lists of PointHistory
 * records, loyaltyHistories and expiringLoyaltyPoints. Jackson builds it through the no-argument
 * constructor and setters, ignoring unknown properties. It is passed between Android components as
 * a Parcelable whose write and read steps must stay in the same order.
 */
package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Paging;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointHistoryResponse implements Parcelable {

    private Paging paging;
    private List<PointHistory> loyaltyHistories;
    private List<PointHistory> expiringLoyaltyPoints;

    public PointHistoryResponse(Paging paging, List<PointHistory> loyaltyHistories, List<PointHistory> expiringLoyaltyPoints) {
        this.paging = paging;
        this.loyaltyHistories = loyaltyHistories;
        this.expiringLoyaltyPoints = expiringLoyaltyPoints;
    }

    public PointHistoryResponse() {
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<PointHistory> getLoyaltyHistories() {
        return loyaltyHistories;
    }

    public void setLoyaltyHistories(List<PointHistory> loyaltyHistories) {
        this.loyaltyHistories = loyaltyHistories;
    }

    public List<PointHistory> getExpiringLoyaltyPoints() {
        return expiringLoyaltyPoints;
    }

    public void setExpiringLoyaltyPoints(List<PointHistory> expiringLoyaltyPoints) {
        this.expiringLoyaltyPoints = expiringLoyaltyPoints;
    }

    @Override
    public String toString() {
        return "PointHistoryResponse [paging=" + paging + ", loyaltyHistories=" + loyaltyHistories + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so readValue in the Parcel constructor can
        // restore paging or a null.
        dest.writeValue(this.paging);
        // writeTypedList writes each element through PointHistory.writeToParcel, and a null list
        // is written as a negative count.
        dest.writeTypedList(this.loyaltyHistories);
        dest.writeTypedList(this.expiringLoyaltyPoints);
    }

    protected PointHistoryResponse(Parcel in) {
        this.paging = (Paging) in.readValue(Paging.class.getClassLoader());
        // Lists are created first because readTypedList fills an existing list rather than
        // returning one. A list written as null therefore comes back empty, not null.
        this.loyaltyHistories = new ArrayList<PointHistory>();
        this.expiringLoyaltyPoints = new ArrayList<PointHistory>();
        // Reads must follow the write order, histories first and then expiring points. Swapping
        // them would exchange the two lists' contents.
        in.readTypedList(this.loyaltyHistories, PointHistory.CREATOR);
        in.readTypedList(this.expiringLoyaltyPoints, PointHistory.CREATOR);
    }

    public static final Parcelable.Creator<PointHistoryResponse> CREATOR = new Parcelable.Creator<PointHistoryResponse>() {
        @Override
        public PointHistoryResponse createFromParcel(Parcel source) {
            return new PointHistoryResponse(source);
        }

        @Override
        public PointHistoryResponse[] newArray(int size) {
            return new PointHistoryResponse[size];
        }
    };
}
