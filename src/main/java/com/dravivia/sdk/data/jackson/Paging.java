/*
 * Carries the paging numbers of list calls in both directions. Jackson builds it through the
 * no-argument constructor and setters, skipping unknown properties. It can be passed between
 * Android components as a Parcelable or kept through Java serialization, and its Parcel form is
 * just the four ints in field order.
 */
package com.dravivia.sdk.data.jackson;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Page request and page reply of the list calls: page size, page number, total items and pages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Paging implements Parcelable, Serializable {

    /**
     * An int left out of the JSON stays 0, so a reply without paging data reads as zero items on
     * page 0.
     */
    private int count;
    private int currentPage;
    private int total;
    private int totalPages;

    public Paging() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(currentPage);
        dest.writeInt(total);
        dest.writeInt(totalPages);
    }

    /**
     * Reads the ints in the order writeToParcel writes them; a field added to one must go at the
     * same position in the other, or values shift into the wrong fields.
     */
    protected Paging(Parcel in) {
        count = in.readInt();
        currentPage = in.readInt();
        total = in.readInt();
        totalPages = in.readInt();
    }

    public static final Creator<Paging> CREATOR = new Creator<Paging>() {
        @Override
        public Paging createFromParcel(Parcel source) {
            return new Paging(source);
        }

        @Override
        public Paging[] newArray(int size) {
            return new Paging[size];
        }
    };
}
