/*
 * Holds the parameters of one store search, created empty and then filled through the setters.
 */
package com.dravivia.sdk.data.jackson.stores;

import android.location.Location;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Search for stores around location: one page, within radius, optionally catering stores only
 * or stores for menu browsing. withInDeliveryRadius asks the server to mark the stores that
 * deliver to location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoresRequest {
    private Paging paging;
    /**
     * Because it is an int, it stays 0 unless it is set.
     */
    private int radius;
    /**
     * Android's Location, which is null until it is set.
     */
    private Location location;
    /**
     * All three flags default to false, so a request that sets none of them asks for no catering
     * filter, no menu-browsing filter and no delivery marking.
     */
    private boolean catering;
    private boolean menuBrowsing;
    private boolean withInDeliveryRadius;

    public StoresRequest() {
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isCatering() {
        return catering;
    }

    public void setCatering(boolean catering) {
        this.catering = catering;
    }

    public boolean isMenuBrowsing() {
        return menuBrowsing;
    }

    public void setMenuBrowsing(boolean menuBrowsing) {
        this.menuBrowsing = menuBrowsing;
    }

    public boolean isWithInDeliveryRadius() {
        return withInDeliveryRadius;
    }

    public void setWithInDeliveryRadius(boolean withInDeliveryRadius) {
        this.withInDeliveryRadius = withInDeliveryRadius;
    }
}
