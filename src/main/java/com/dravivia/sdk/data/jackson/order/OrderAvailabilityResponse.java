package com.dravivia.sdk.data.jackson.order;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The fulfil times a store offers on one day (yyyy-MM-dd) for one order type, and whether it can
 * take an as-soon-as-possible order now.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityResponse {
    private String date;
    private boolean asapAvailable;
    private List<TimeSlot> timeSlots = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isAsapAvailable() {
        return asapAvailable;
    }

    public void setAsapAvailable(boolean asapAvailable) {
        this.asapAvailable = asapAvailable;
    }

    public List<TimeSlot> getTimeSlots() {
        return timeSlots;
    }

    public void setTimeSlots(List<TimeSlot> timeSlots) {
        this.timeSlots = timeSlots;
    }
}
