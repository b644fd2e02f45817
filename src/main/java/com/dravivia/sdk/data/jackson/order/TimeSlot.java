/*
 * Bean for one time slot, bound by Jackson and carried as a Parcelable made of a string and a
 * flag.
 */
package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One selectable fulfil time (HH:mm:ss) of a day; valid is false when the slot is full.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeSlot implements Parcelable {
    private String time;
    private boolean valid;

    public TimeSlot() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * It is named getValid rather than isValid, yet Jackson still maps it to the key valid; a
     * missing key leaves false.
     */
    public boolean getValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (valid ? 1 : 0));
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected TimeSlot(Parcel in) {
        time = in.readString();
        valid = in.readByte() != 0;
    }

    public static final Creator<TimeSlot> CREATOR = new Creator<TimeSlot>() {
        @Override
        public TimeSlot createFromParcel(Parcel source) {
            return new TimeSlot(source);
        }

        @Override
        public TimeSlot[] newArray(int size) {
            return new TimeSlot[size];
        }
    };
}
