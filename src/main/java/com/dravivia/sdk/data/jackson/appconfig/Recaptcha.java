/*
 * Maps the reCAPTCHA part of the app configuration: a master switch, the site key and per-flow
 * switches in a nested object, all ignoring unknown JSON keys.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * reCAPTCHA settings of the client: whether it is on, the site key, and the flows that ask for a
 * token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recaptcha {

    private boolean isActive;
    private String keyId;
    private EnableFor enableFor;

    /**
     * Named getIsActive/setIsActive so Jackson maps the JSON key "isActive"; with
     * isActive()/setActive() the key would be "active" and the switch would stay false.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Null when the JSON has no enableFor object; the per-flow switches are stored apart from
     * isActive and are not cleared by it.
     */
    public EnableFor getEnableFor() {
        return enableFor;
    }

    public void setEnableFor(EnableFor enableFor) {
        this.enableFor = enableFor;
    }

    /** The flows that send a reCAPTCHA token. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EnableFor {
        /**
         * Each missing flag reads as false.
         */
        private boolean login;
        private boolean createAccount;
        private boolean payment;
        private boolean addGiftCard;

        public boolean isLogin() {
            return login;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public boolean isCreateAccount() {
            return createAccount;
        }

        public void setCreateAccount(boolean createAccount) {
            this.createAccount = createAccount;
        }

        public boolean isPayment() {
            return payment;
        }

        public void setPayment(boolean payment) {
            this.payment = payment;
        }

        public boolean isAddGiftCard() {
            return addGiftCard;
        }

        public void setAddGiftCard(boolean addGiftCard) {
            this.addGiftCard = addGiftCard;
        }
    }
}
