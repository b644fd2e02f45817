package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;

import java.util.Collections;
import java.util.List;

/**
 * Reads of the server's web app config ({@link DraviviaAplication#getAppConfigs()}); before it
 * has loaded, every switch is off and every value absent.
 */
public final class AppConfigs {

    private AppConfigs() {
    }

    private static AppConfigResponse config() {
        return DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
    }

    public static Recaptcha getRecaptcha() {
        AppConfigResponse config = config();
        return config == null ? null : config.getRecaptcha();
    }

    public static boolean isSocialLoginEnabled() {
        AppConfigResponse config = config();
        return config != null && config.isSocialLoginEnabled();
    }

    public static boolean isGuestCheckoutEnabled() {
        AppConfigResponse config = config();
        return config != null && config.isGuestCheckoutEnabled();
    }

    public static boolean isRecommendationEnabledForThisClient() {
        AppConfigResponse config = config();
        return config != null && config.isRecommendationEnabled();
    }

    /** The preset gift card amounts (plain dollar numbers such as "25"). */
    public static List<String> getGiftCardValues() {
        AppConfigResponse config = config();
        if (config == null || config.getGiftCard() == null || config.getGiftCard().getSelectableAmount() == null) {
            return Collections.emptyList();
        }
        return config.getGiftCard().getSelectableAmount();
    }

    /** One of {@link AppConfigResponse.UserAccountVerificationType}'s names, or "" for none. */
    public static String getUserAccountVerificationType() {
        AppConfigResponse config = config();
        return config == null || config.getUserAccountVerificationType() == null ? "" : config.getUserAccountVerificationType();
    }

    /** The address lookup service; the config does not carry one, so the brand's choice. */
    public static IBrandProperties.PlaceClientType getPlaceClientType() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPlaceClientType();
    }
}
