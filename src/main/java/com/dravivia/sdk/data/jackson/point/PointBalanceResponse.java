package com.dravivia.sdk.data.jackson.point;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's loyalty account: confirmed points, the loyalty card id ({@code externalId}) and,
 * when asked for, the loyalty tier data. The tier progress is counted in the unit named by
 * {@code tierBasedOnType} (AMOUNT, POINTS or ORDERS); the next tier is null at the top tier.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PointBalanceResponse {

    private int confirmedPoints;
    private String externalId;
    private String loyaltyTierId;
    private LoyaltyTier currentLoyaltyTier;
    private LoyaltyTier nextLoyaltyTier;
    private Double currentLoyaltyTierBasedValue;
    private double numOfTypeRequiredForNextTier;
    private String tierBasedOnType;

    public int getConfirmedPoints() {
        return confirmedPoints;
    }

    public void setConfirmedPoints(int confirmedPoints) {
        this.confirmedPoints = confirmedPoints;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public String getLoyaltyTierId() {
        return loyaltyTierId;
    }

    public void setLoyaltyTierId(String loyaltyTierId) {
        this.loyaltyTierId = loyaltyTierId;
    }

    public LoyaltyTier getCurrentLoyaltyTier() {
        return currentLoyaltyTier;
    }

    public void setCurrentLoyaltyTier(LoyaltyTier currentLoyaltyTier) {
        this.currentLoyaltyTier = currentLoyaltyTier;
    }

    public LoyaltyTier getNextLoyaltyTier() {
        return nextLoyaltyTier;
    }

    public void setNextLoyaltyTier(LoyaltyTier nextLoyaltyTier) {
        this.nextLoyaltyTier = nextLoyaltyTier;
    }

    /** The user's lifetime value in the tier unit (points, amount or orders). */
    public Double getCurrentLoyaltyTierBasedValue() {
        return currentLoyaltyTierBasedValue;
    }

    public void setCurrentLoyaltyTierBasedValue(Double currentLoyaltyTierBasedValue) {
        this.currentLoyaltyTierBasedValue = currentLoyaltyTierBasedValue;
    }

    public double getNumOfTypeRequiredForNextTier() {
        return numOfTypeRequiredForNextTier;
    }

    public void setNumOfTypeRequiredForNextTier(double numOfTypeRequiredForNextTier) {
        this.numOfTypeRequiredForNextTier = numOfTypeRequiredForNextTier;
    }

    public String getTierBasedOnType() {
        return tierBasedOnType;
    }

    public void setTierBasedOnType(String tierBasedOnType) {
        this.tierBasedOnType = tierBasedOnType;
    }

    /** A loyalty tier: its name and the tier value at which it starts. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LoyaltyTier {
        private String name;
        private Double lowerBoundary;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getLowerBoundary() {
            return lowerBoundary;
        }

        public void setLowerBoundary(Double lowerBoundary) {
            this.lowerBoundary = lowerBoundary;
        }
    }
}
