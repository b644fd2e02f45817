/*
 * Holds one loyalty point transaction record as Jackson maps it from JSON, with unknown JSON
 * properties ignored, and lets it travel between Android components as a Parcelable. Jackson fills
 * an instance through the no-argument constructor and the setters, and code can also use the
 * twelve-argument constructor. writeToParcel and the Parcel constructor form a pair that must
 * write and read the thirteen fields in exactly the same order. CREATOR is the entry point Android
 * uses to rebuild instances from a Parcel.
 */
package com.dravivia.sdk.data.jackson.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointHistory implements Parcelable {

    private String loyaltyTransactionStatus;
    private String description;
    /**
     * Points are boxed Integer rather than int, so a missing JSON value stays null instead of
     * becoming zero.
     */
    private Integer currentPoints;
    /**
     * Dates are kept as the raw strings from the response, and no parsing or format check happens
     * here.
     */
    private String transactionDate;
    private String offerId;
    private String offerTitle;
    private String loyaltyAccountId;
    private String loyaltyTransactionId;
    private String externalTransactionId;
    private String status;
    private String confirmationDate;
    private Integer originalPoints;
    private String expiryDate;

    /**
     * Sets every field except originalPoints, which stays null until setOriginalPoints is called.
     */
    public PointHistory(String loyaltyTransactionStatus, String description, Integer currentPoints, String transactionDate,
                        String offerId, String offerTitle, String loyaltyAccountId, String loyaltyTransactionId,
                        String externalTransactionId, String status, String confirmationDate, String expiryDate) {
        this.loyaltyTransactionStatus = loyaltyTransactionStatus;
        this.description = description;
        this.currentPoints = currentPoints;
        this.transactionDate = transactionDate;
        this.offerId = offerId;
        this.offerTitle = offerTitle;
        this.loyaltyAccountId = loyaltyAccountId;
        this.loyaltyTransactionId = loyaltyTransactionId;
        this.externalTransactionId = externalTransactionId;
        this.status = status;
        this.confirmationDate = confirmationDate;
        this.expiryDate = expiryDate;
    }

    /**
     * Jackson's default bean deserialization needs this no-argument constructor to create the
     * object before applying the setters.
     */
    public PointHistory() {
    }

    public Integer getOriginalPoints() {
        return originalPoints;
    }

    public void setOriginalPoints(Integer originalPoints) {
        this.originalPoints = originalPoints;
    }

    public String getConfirmationDate() {
        return confirmationDate;
    }

    public void setConfirmationDate(String confirmationDate) {
        this.confirmationDate = confirmationDate;
    }

    public String getLoyaltyTransactionStatus() {
        return loyaltyTransactionStatus;
    }

    public void setLoyaltyTransactionStatus(String loyaltyTransactionStatus) {
        this.loyaltyTransactionStatus = loyaltyTransactionStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCurrentPoints() {
        return currentPoints;
    }

    public void setCurrentPoints(Integer currentPoints) {
        this.currentPoints = currentPoints;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getLoyaltyAccountId() {
        return loyaltyAccountId;
    }

    public void setLoyaltyAccountId(String loyaltyAccountId) {
        this.loyaltyAccountId = loyaltyAccountId;
    }

    public String getLoyaltyTransactionId() {
        return loyaltyTransactionId;
    }

    public void setLoyaltyTransactionId(String loyaltyTransactionId) {
        this.loyaltyTransactionId = loyaltyTransactionId;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public String toString() {
        // Plain string concatenation, so null fields print as the text null.
        return "PointHistory [loyaltyTransactionStatus=" + loyaltyTransactionStatus + ", description=" + description
                + ", currentPoints=" + currentPoints + ", transactionDate=" + transactionDate + ", offerId=" + offerId
                + ", offerTitle=" + offerTitle + ", loyaltyAccountId=" + loyaltyAccountId + ", loyaltyTransactionId="
                + loyaltyTransactionId + ", externalTransactionId=" + externalTransactionId + ", status=" + status
                + ", confirmationDate=" + confirmationDate + ", originalPoints=" + originalPoints + "]";
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor, so
        // adding, removing or moving a field means changing both places. A mismatch silently
        // shifts every later value into the wrong field. writeString accepts null strings.
        dest.writeString(this.loyaltyTransactionStatus);
        dest.writeString(this.description);
        // point fields may be null, so they are written as nullable values
        dest.writeValue(this.currentPoints);
        dest.writeString(this.transactionDate);
        dest.writeString(this.offerId);
        dest.writeString(this.offerTitle);
        dest.writeString(this.loyaltyAccountId);
        dest.writeString(this.loyaltyTransactionId);
        dest.writeString(this.externalTransactionId);
        dest.writeString(this.status);
        dest.writeString(this.confirmationDate);
        // originalPoints uses writeValue for the same reason as currentPoints, so a null survives
        // the round trip.
        dest.writeValue(this.originalPoints);
        dest.writeString(this.expiryDate);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel, reading fields in the same
     * order. readValue returns null where null was written, so the casts to Integer also work for
     * absent points.
     */
    protected PointHistory(Parcel in) {
        this.loyaltyTransactionStatus = in.readString();
        this.description = in.readString();
        this.currentPoints = (Integer) in.readValue(Integer.class.getClassLoader());
        this.transactionDate = in.readString();
        this.offerId = in.readString();
        this.offerTitle = in.readString();
        this.loyaltyAccountId = in.readString();
        this.loyaltyTransactionId = in.readString();
        this.externalTransactionId = in.readString();
        this.status = in.readString();
        this.confirmationDate = in.readString();
        this.originalPoints = (Integer) in.readValue(Integer.class.getClassLoader());
        this.expiryDate = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR by reflection when unparcelling, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<PointHistory> CREATOR = new Parcelable.Creator<PointHistory>() {
        @Override
        public PointHistory createFromParcel(Parcel source) {
            return new PointHistory(source);
        }

        @Override
        public PointHistory[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for callers that read
            // arrays of this type.
            return new PointHistory[size];
        }
    };
}
