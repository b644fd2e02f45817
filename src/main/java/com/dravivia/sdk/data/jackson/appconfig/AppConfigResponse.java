/*
 * Maps the app configuration JSON onto a tree of getter/setter beans: the outer class holds
 * top-level switches and references to nested objects, and each nested class maps one JSON object
 * the same way. Every class here ignores unknown JSON properties, so fields the server adds do not
 * break parsing, and none of them checks values against each other. A JSON object left out leaves
 * its reference null, a missing primitive boolean reads as false, and only loyaltyCard is a boxed
 * Boolean that can stay null. The classes share no state and need no order of calls: setters fill
 * them and getters read them.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * The client's web app configuration: loyalty card and expiry display, gift card settings,
 * supported languages, scan-to-pay and SMS options, sign-up fields, order type labels,
 * reCAPTCHA, the account verification type and the social-login, guest-checkout and
 * recommendation switches. Any part may be missing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse {

    /** Values of userAccountVerificationType that ask the user for a code after sign-up. */
    public enum UserAccountVerificationType {
        /**
         * The field userAccountVerificationType is a String, not this enum, so a value outside
         * these two constants still parses instead of failing the whole config; to match it,
         * compare the string with a constant's name(), e.g. "SMS_CODE".
         */
        EMAIL_CODE,
        SMS_CODE
    }

    /**
     * Boxed so an absent key stays null and can be told apart from an explicit false.
     */
    private Boolean loyaltyCard;
    /**
     * Primitive, so a missing key gives false, the same as an explicit false.
     */
    private boolean hideLoyaltyScanCode;
    private String loyaltyCardCodeType;
    /**
     * Each nested object below is null when its JSON key is missing, so reading a value inside one
     * needs a null check first.
     */
    private Loyalty loyalty;
    private GiftCard giftCard;
    /**
     * Parsed as a list of strings in JSON order; an empty or missing list leaves no language for
     * the per-language lists to line up with.
     */
    private List<String> languagesSupported;
    private ClientConfig clientConfig;
    private SignUp signUp;
    private OrderTypeLabels orderTypeLabels;
    /**
     * This and the three switches at the end are primitives: when the JSON omits them they read as
     * false, with no way to tell absent from off.
     */
    private boolean deliveryExternalLinksEnabled;
    /**
     * A separate top-level class in the same package, parsed the same way; null when the config
     * has no reCAPTCHA object.
     */
    private Recaptcha recaptcha;
    private String userAccountVerificationType;
    private boolean socialLoginEnabled;
    private boolean guestCheckoutEnabled;
    private boolean recommendationEnabled;

    /** Whether the loyalty card is shown; null means it is. */
    public Boolean isLoyaltyCard() {
        return loyaltyCard;
    }

    public void setLoyaltyCard(Boolean loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
    }

    public boolean isHideLoyaltyScanCode() {
        return hideLoyaltyScanCode;
    }

    public void setHideLoyaltyScanCode(boolean hideLoyaltyScanCode) {
        this.hideLoyaltyScanCode = hideLoyaltyScanCode;
    }

    /** "QRCODE" for a QR code; anything else shows a barcode. */
    public String getLoyaltyCardCodeType() {
        return loyaltyCardCodeType;
    }

    public void setLoyaltyCardCodeType(String loyaltyCardCodeType) {
        this.loyaltyCardCodeType = loyaltyCardCodeType;
    }

    public Loyalty getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public GiftCard getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(GiftCard giftCard) {
        this.giftCard = giftCard;
    }

    /** Language codes; localized config lists are indexed in this order. */
    public List<String> getLanguagesSupported() {
        return languagesSupported;
    }

    public void setLanguagesSupported(List<String> languagesSupported) {
        this.languagesSupported = languagesSupported;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public SignUp getSignUp() {
        return signUp;
    }

    public void setSignUp(SignUp signUp) {
        this.signUp = signUp;
    }

    public OrderTypeLabels getOrderTypeLabels() {
        return orderTypeLabels;
    }

    public void setOrderTypeLabels(OrderTypeLabels orderTypeLabels) {
        this.orderTypeLabels = orderTypeLabels;
    }

    public boolean isDeliveryExternalLinksEnabled() {
        return deliveryExternalLinksEnabled;
    }

    public void setDeliveryExternalLinksEnabled(boolean deliveryExternalLinksEnabled) {
        this.deliveryExternalLinksEnabled = deliveryExternalLinksEnabled;
    }

    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    public void setRecaptcha(Recaptcha recaptcha) {
        this.recaptcha = recaptcha;
    }

    /** One of {@link UserAccountVerificationType}'s names, or another value for none. */
    public String getUserAccountVerificationType() {
        return userAccountVerificationType;
    }

    public void setUserAccountVerificationType(String userAccountVerificationType) {
        this.userAccountVerificationType = userAccountVerificationType;
    }

    /** Whether Google and Apple sign-in are offered. */
    public boolean isSocialLoginEnabled() {
        return socialLoginEnabled;
    }

    public void setSocialLoginEnabled(boolean socialLoginEnabled) {
        this.socialLoginEnabled = socialLoginEnabled;
    }

    /** Whether an order may be paid without an account. */
    public boolean isGuestCheckoutEnabled() {
        return guestCheckoutEnabled;
    }

    public void setGuestCheckoutEnabled(boolean guestCheckoutEnabled) {
        this.guestCheckoutEnabled = guestCheckoutEnabled;
    }

    /** Whether the cart asks for recommended items. */
    public boolean isRecommendationEnabled() {
        return recommendationEnabled;
    }

    public void setRecommendationEnabled(boolean recommendationEnabled) {
        this.recommendationEnabled = recommendationEnabled;
    }

    /**
     * Gift card features and texts. Amounts are plain dollar numbers as strings; the title,
     * header and details lists hold one text per supported language.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GiftCard {
        private boolean isActive;
        /**
         * These feature switches are independent primitives; a missing one reads as false, and
         * none depends on isActive in this class.
         */
        private boolean purchaseNewGiftCard;
        private boolean addGiftCardToWallet;
        private boolean sendByEmailIsActive;
        private boolean reloadGiftCard;
        /**
         * Separate from hideLoyaltyScanCode on the outer class; each is read from its own key.
         */
        private boolean hideQrCode;
        private String defaultLocation;
        private String defaultMerchant;
        /**
         * Amounts are text, so compare them only after parsing: as strings "5" sorts after "25",
         * and a non-numeric value is accepted here without error.
         */
        private String minAmount;
        private String maxAmount;
        /**
         * Each entry is one amount as text; the list keeps the server's order and is null when the
         * key is absent.
         */
        private List<String> selectableAmount;
        /**
         * Read by index in the order of languagesSupported; a list shorter than that one gives an
         * out-of-range index for the later languages.
         */
        private List<String> giftCardTitle;
        private List<String> giftCardHeader;
        private List<String> cardDetails;

        /**
         * The doubled prefix keeps the JSON key as "isActive": Jackson strips "set" from
         * setIsActive and "is" from isIsActive, both giving isActive, whereas plain
         * isActive()/setActive() would map the key "active" and leave this field false.
         */
        public boolean isIsActive() {
            return isActive;
        }

        public void setIsActive(boolean isActive) {
            this.isActive = isActive;
        }

        public boolean isPurchaseNewGiftCard() {
            return purchaseNewGiftCard;
        }

        public void setPurchaseNewGiftCard(boolean purchaseNewGiftCard) {
            this.purchaseNewGiftCard = purchaseNewGiftCard;
        }

        public boolean isAddGiftCardToWallet() {
            return addGiftCardToWallet;
        }

        public void setAddGiftCardToWallet(boolean addGiftCardToWallet) {
            this.addGiftCardToWallet = addGiftCardToWallet;
        }

        public boolean isSendByEmailIsActive() {
            return sendByEmailIsActive;
        }

        public void setSendByEmailIsActive(boolean sendByEmailIsActive) {
            this.sendByEmailIsActive = sendByEmailIsActive;
        }

        public boolean isReloadGiftCard() {
            return reloadGiftCard;
        }

        public void setReloadGiftCard(boolean reloadGiftCard) {
            this.reloadGiftCard = reloadGiftCard;
        }

        public boolean isHideQrCode() {
            return hideQrCode;
        }

        public void setHideQrCode(boolean hideQrCode) {
            this.hideQrCode = hideQrCode;
        }

        public String getDefaultLocation() {
            return defaultLocation;
        }

        public void setDefaultLocation(String defaultLocation) {
            this.defaultLocation = defaultLocation;
        }

        public String getDefaultMerchant() {
            return defaultMerchant;
        }

        public void setDefaultMerchant(String defaultMerchant) {
            this.defaultMerchant = defaultMerchant;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(String minAmount) {
            this.minAmount = minAmount;
        }

        public String getMaxAmount() {
            return maxAmount;
        }

        public void setMaxAmount(String maxAmount) {
            this.maxAmount = maxAmount;
        }

        public List<String> getSelectableAmount() {
            return selectableAmount;
        }

        public void setSelectableAmount(List<String> selectableAmount) {
            this.selectableAmount = selectableAmount;
        }

        public List<String> getGiftCardTitle() {
            return giftCardTitle;
        }

        public void setGiftCardTitle(List<String> giftCardTitle) {
            this.giftCardTitle = giftCardTitle;
        }

        public List<String> getGiftCardHeader() {
            return giftCardHeader;
        }

        public void setGiftCardHeader(List<String> giftCardHeader) {
            this.giftCardHeader = giftCardHeader;
        }

        public List<String> getCardDetails() {
            return cardDetails;
        }

        public void setCardDetails(List<String> cardDetails) {
            this.cardDetails = cardDetails;
        }
    }

    /** Client options: scan-to-pay and SMS. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClientConfig {
        /**
         * Either part is null when its key is missing; nothing here requires both.
         */
        private ScanToPay scanToPay;
        private Sms sms;

        public ScanToPay getScanToPay() {
            return scanToPay;
        }

        public void setScanToPay(ScanToPay scanToPay) {
            this.scanToPay = scanToPay;
        }

        public Sms getSms() {
            return sms;
        }

        public void setSms(Sms sms) {
            this.sms = sms;
        }
    }

    /** Which SMS opt-ins the profile offers. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Sms {
        /**
         * The three flags are read independently: a missing one is false, and nothing ties
         * enabledOrdering or enabledMarketing to enabled, so enabled=false with
         * enabledMarketing=true parses as given.
         */
        private boolean enabled;
        private boolean enabledOrdering;
        private boolean enabledMarketing;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabledOrdering() {
            return enabledOrdering;
        }

        public void setEnabledOrdering(boolean enabledOrdering) {
            this.enabledOrdering = enabledOrdering;
        }

        public boolean isEnabledMarketing() {
            return enabledMarketing;
        }

        public void setEnabledMarketing(boolean enabledMarketing) {
            this.enabledMarketing = enabledMarketing;
        }
    }

    /** Sign-up form options. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SignUp {
        /**
         * Null when the sign-up JSON has no dateOfBirth key.
         */
        private DateOfBirth dateOfBirth;

        public DateOfBirth getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(DateOfBirth dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }
    }

    /** Whether the date of birth field is shown and whether it must be filled. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DateOfBirth {
        /**
         * Both default to false; required=true with enabled=false is accepted as sent, since no
         * rule here links the two.
         */
        private boolean enabled;
        private boolean required;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }
    }

    /** Tab labels for the order types, keyed by language code. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderTypeLabels {
        /**
         * Each map goes from a language code to a label; Map.get returns null for a language
         * without an entry, and the whole map is null when its key is absent.
         */
        private Map<String, String> pickup;
        private Map<String, String> delivery;

        public Map<String, String> getPickup() {
            return pickup;
        }

        public void setPickup(Map<String, String> pickup) {
            this.pickup = pickup;
        }

        public Map<String, String> getDelivery() {
            return delivery;
        }

        public void setDelivery(Map<String, String> delivery) {
            this.delivery = delivery;
        }
    }
}
