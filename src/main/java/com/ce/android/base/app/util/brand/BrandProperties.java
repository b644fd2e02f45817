/*
 * Each IBrandProperties query is answered by reading a resource by id on every call; nothing is
 * cached. Four reading shapes recur: bool for switches, text for optional strings, getString with
 * valueOf for enum choices, and getInteger or getColor for numbers and colors. A value that cannot
 * be read or parsed fails at the call that asks for it, not when the object is built.
 */
package com.ce.android.base.app.util.brand;

import android.content.Context;
import android.content.res.Resources;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * The brand of this build. Its values come from res/values/brand.xml, so each variant the app
 * supports is chosen there without code changes. Empty strings there mean "none" (null here).
 */
public class BrandProperties implements IBrandProperties {

    /**
     * Only the Resources are kept, so values follow that object's configuration and any qualified
     * resource folders it selects.
     */
    private final Resources resources;

    /**
     * The context is read once for its Resources and not stored.
     */
    public BrandProperties(Context context) {
        resources = context.getResources();
    }

    /**
     * Shared by every switch below; each call is a fresh resource lookup.
     */
    private boolean bool(int id) {
        return resources.getBoolean(id);
    }

    /**
     * getString never yields null for a resource that exists, so mapping "" to null lets callers
     * test for null alone. Whitespace-only text is not empty and is returned unchanged.
     */
    private String text(int id) {
        String value = resources.getString(id);
        return value.isEmpty() ? null : value;
    }

    @Override
    public String getClientId() {
        // Read with getString, not text, so an empty value comes back as "" rather than null.
        return resources.getString(R.string.brand_client_id);
    }

    @Override
    public LoginFlow getLoginFlow() {
        // valueOf needs the exact constant name, case included; a blank or misspelled value throws
        // IllegalArgumentException on every call, with no fallback.
        return LoginFlow.valueOf(resources.getString(R.string.brand_login_flow));
    }

    /**
     * Each enum getter on these lines follows the same valueOf rule as getLoginFlow.
     */
    @Override public LoyaltyType getLoyaltyType() { return LoyaltyType.valueOf(resources.getString(R.string.brand_loyalty_type)); }
    @Override public MemberCardMode getMemberCardMode() { return MemberCardMode.valueOf(resources.getString(R.string.brand_member_card_mode)); }
    @Override public OrderMethod getOrderMethod() { return OrderMethod.valueOf(resources.getString(R.string.brand_order_method)); }
    @Override public OrderHistoryType getOrderHistoryType() { return OrderHistoryType.valueOf(resources.getString(R.string.brand_order_history_type)); }
    /**
     * AppConfigs.getPlaceClientType forwards here.
     */
    @Override public PlaceClientType getPlaceClientType() { return PlaceClientType.valueOf(resources.getString(R.string.brand_place_client_type)); }
    @Override public ViewType getCatalogViewType() { return ViewType.valueOf(resources.getString(R.string.brand_catalog_view_type)); }
    @Override public ViewType getGroupViewType() { return ViewType.valueOf(resources.getString(R.string.brand_group_view_type)); }
    /**
     * Returns only the resource id; the caller loads the drawable.
     */
    @Override public int appBrandIcon() { return R.drawable.brand_app_icon; }
    /**
     * Null when the resource is empty, as for each text() getter on the following lines, so
     * callers must handle null.
     */
    @Override public String getBrandUrl() { return text(R.string.brand_url); }
    @Override public String getAdditionalAgreement() { return text(R.string.brand_additional_agreement); }
    @Override public String getTwitterConsumerKey() { return text(R.string.brand_twitter_consumer_key); }
    @Override public String getTwitterConsumerSecret() { return text(R.string.brand_twitter_consumer_secret); }
    @Override public String getServerClientIdForGoogleSignUp() { return text(R.string.brand_server_client_id_for_google_sign_up); }
    @Override public String getPlacesApiKey() { return text(R.string.brand_places_api_key); }
    @Override public String getIntercomChatData() { return text(R.string.brand_intercom_chat_data); }
    /**
     * Kept as a String; nothing here parses it, so malformed text reaches the caller unchanged.
     */
    @Override public String loyaltyInfoPopupRequiredDay() { return text(R.string.brand_loyalty_info_popup_required_day); }
    @Override public String loyaltyMileStoneDescriptionURL() { return text(R.string.brand_loyalty_mile_stone_description_url); }
    /**
     * Uses getString rather than text, so an empty value throws in valueOf instead of returning
     * null.
     */
    @Override public TextViewUtils.TextViewTypes getLoyaltyMileStonesFontStyle() { return TextViewUtils.TextViewTypes.valueOf(resources.getString(R.string.brand_loyalty_mile_stones_font_style)); }
    /**
     * Integers pass through unchecked; zero or negative values are returned as they are.
     */
    @Override public int getCustomColumnsNo() { return resources.getInteger(R.integer.brand_custom_columns_no); }
    @Override public int getDefaultPunchesPointCount() { return resources.getInteger(R.integer.brand_default_punches_point_count); }
    @Override public int getLoyaltyPunchConstant() { return resources.getInteger(R.integer.brand_loyalty_punch_constant); }
    /**
     * The null theme means the color is resolved without a theme; this Resources.getColor overload
     * needs API 23 or later.
     */
    @Override public int getLoyaltyQRCodeBackgroundColor() { return resources.getColor(R.color.brand_loyalty_qr_code_background, null); }
    /**
     * From here on each switch is a plain bool lookup with no dependency on the others.
     */
    @Override public boolean isAccessAccountFlowEnabled() { return bool(R.bool.brand_access_account_flow_enabled); }
    @Override public boolean isAccountAgreementEnabled() { return bool(R.bool.brand_account_agreement_enabled); }
    @Override public boolean isAllergiesEnabled() { return bool(R.bool.brand_allergies_enabled); }
    @Override public boolean isAppSupportsBoldText() { return bool(R.bool.brand_app_supports_bold_text); }
    @Override public boolean isBarCodeEditable() { return bool(R.bool.brand_bar_code_editable); }
    @Override public boolean isBottomTabMenuEnabled() { return bool(R.bool.brand_bottom_tab_menu_enabled); }
    @Override public boolean isBusinessAccountRequired() { return bool(R.bool.brand_business_account_required); }
    @Override public boolean isCamelCaseInActionBarTextEnabled() { return bool(R.bool.brand_camel_case_in_action_bar_text_enabled); }
    @Override public boolean isConfigurableStoreAvailable() { return bool(R.bool.brand_configurable_store_available); }
    @Override public boolean isCustomLoyaltyCardCloseButtonEnabled() { return bool(R.bool.brand_custom_loyalty_card_close_button_enabled); }
    @Override public boolean isCustomNoColumnsEnabled() { return bool(R.bool.brand_custom_no_columns_enabled); }
    @Override public boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled() { return bool(R.bool.brand_customized_order_item_header_view_custom_font_styles_enabled); }
    @Override public boolean isCustomizedOrderItemsAutoExpandEnabled() { return bool(R.bool.brand_customized_order_items_auto_expand_enabled); }
    @Override public boolean isCustomizedOrderSelectableItemCountEnabled() { return bool(R.bool.brand_customized_order_selectable_item_count_enabled); }
    @Override public boolean isDefaultPickup() { return bool(R.bool.brand_default_pickup); }
    /**
     * This and the lower-case switch below are read independently; nothing here stops both from
     * being true.
     */
    @Override public boolean isDietaryPreferencesAndAllergiesTextCamelCaseEnabled() { return bool(R.bool.brand_dietary_preferences_and_allergies_text_camel_case_enabled); }
    @Override public boolean isDietaryPreferencesAndAllergiesTextLowerCaseEnabled() { return bool(R.bool.brand_dietary_preferences_and_allergies_text_lower_case_enabled); }
    @Override public boolean isDietaryPreferencesEnabled() { return bool(R.bool.brand_dietary_preferences_enabled); }
    @Override public boolean isDrawerProfileEnabled() { return bool(R.bool.brand_drawer_profile_enabled); }
    @Override public boolean isEmailRequired() { return bool(R.bool.brand_email_required); }
    @Override public boolean isEmailSubscribeRequired() { return bool(R.bool.brand_email_subscribe_required); }
    @Override public boolean isFacebookEventManagerEnabled() { return bool(R.bool.brand_facebook_event_manager_enabled); }
    /**
     * Enabled and required are separate switches; required is not forced off when enabled is
     * false.
     */
    @Override public boolean isFavoriteLocationEnabled() { return bool(R.bool.brand_favorite_location_enabled); }
    @Override public boolean isFavoriteLocationRequired() { return bool(R.bool.brand_favorite_location_required); }
    @Override public boolean isFirstNameLastNameEditable() { return bool(R.bool.brand_first_name_last_name_editable); }
    @Override public boolean isFirstNameRequired() { return bool(R.bool.brand_first_name_required); }
    @Override public boolean isGenderEnabled() { return bool(R.bool.brand_gender_enabled); }
    @Override public boolean isGenderRequired() { return bool(R.bool.brand_gender_required); }
    @Override public boolean isGiftCardDisclaimerTextEnable() { return bool(R.bool.brand_gift_card_disclaimer_text_enable); }
    @Override public boolean isGiftCardScreenHeaderInTitleFont() { return bool(R.bool.brand_gift_card_screen_header_in_title_font); }
    @Override public boolean isHeapAnalyticsEnabled() { return bool(R.bool.brand_heap_analytics_enabled); }
    @Override public boolean isItemCustomizeOptionsHeadersUpperCase() { return bool(R.bool.brand_item_customize_options_headers_upper_case); }
    @Override public boolean isItemCustomizeOptionsItemsUpperCase() { return bool(R.bool.brand_item_customize_options_items_upper_case); }
    @Override public boolean isLastNameRequired() { return bool(R.bool.brand_last_name_required); }
    @Override public boolean isLoyaltyDescriptionHidden() { return bool(R.bool.brand_loyalty_description_hidden); }
    @Override public boolean isLoyaltyRemoved() { return bool(R.bool.brand_loyalty_removed); }
    @Override public boolean isMessagesTitleUpperCase() { return bool(R.bool.brand_messages_title_upper_case); }
    @Override public boolean isNoMessagesPopUpEnabled() { return bool(R.bool.brand_no_messages_pop_up_enabled); }
    @Override public boolean isOfferMessageDeleteButtonEnable() { return bool(R.bool.brand_offer_message_delete_button_enable); }
    @Override public boolean isOfferMessageFavoriteButtonEnable() { return bool(R.bool.brand_offer_message_favorite_button_enable); }
    @Override public boolean isOrderTabLayoutHidden() { return bool(R.bool.brand_order_tab_layout_hidden); }
    @Override public boolean isPhoneNumberHiddenOnSignUp() { return bool(R.bool.brand_phone_number_hidden_on_sign_up); }
    @Override public boolean isPhoneNumberRequired() { return bool(R.bool.brand_phone_number_required); }
    @Override public boolean isPointsDescriptionTextDisabled() { return bool(R.bool.brand_points_description_text_disabled); }
    /**
     * Mandatory and visible are independent reads, so both being set one way or the other is left
     * to the callers.
     */
    @Override public boolean isPostalCodeMandatory() { return bool(R.bool.brand_postal_code_mandatory); }
    @Override public boolean isPostalCodeVisible() { return bool(R.bool.brand_postal_code_visible); }
    @Override public boolean isReferralProgramEnabled() { return bool(R.bool.brand_referral_program_enabled); }
    @Override public boolean isScrollableLoyaltyCustomPunchesView() { return bool(R.bool.brand_scrollable_loyalty_custom_punches_view); }
    /**
     * Read by SegmentEvents on each tracked event.
     */
    @Override public boolean isSegmentEventsTrackEnabled() { return bool(R.bool.brand_segment_events_track_enabled); }
    @Override public boolean isSelectBirthMonthEnabled() { return bool(R.bool.brand_select_birth_month_enabled); }
    @Override public boolean isSettingsGenaralOptionalGenderEditTextEnable() { return bool(R.bool.brand_settings_genaral_optional_gender_edit_text_enable); }
    @Override public boolean isSettingsPageSaveButtonUpperCase() { return bool(R.bool.brand_settings_page_save_button_upper_case); }
    @Override public boolean isShowLoyaltyID() { return bool(R.bool.brand_show_loyalty_id); }
    @Override public boolean isSignUpAccessCodeRequired() { return bool(R.bool.brand_sign_up_access_code_required); }
    @Override public boolean isSignUpBbqClubEnabled() { return bool(R.bool.brand_sign_up_bbq_club_enabled); }
    @Override public boolean isSignUpCardRewardsProgramTextEnabled() { return bool(R.bool.brand_sign_up_card_rewards_program_text_enabled); }
    @Override public boolean isSignUpHelpTextAvailable() { return bool(R.bool.brand_sign_up_help_text_available); }
    @Override public boolean isSignUpWhiskeyClubEnabled() { return bool(R.bool.brand_sign_up_whiskey_club_enabled); }
    @Override public boolean isSMSMessagingTermsOfUseEnabled() { return bool(R.bool.brand_sms_messaging_terms_of_use_enabled); }
    @Override public boolean isSuiteNoRequired() { return bool(R.bool.brand_suite_no_required); }
    @Override public boolean isTabTextUpperCase() { return bool(R.bool.brand_tab_text_upper_case); }
    @Override public boolean isTermsOfUseActionBarCustomColorPropertyEnabled() { return bool(R.bool.brand_terms_of_use_action_bar_custom_color_property_enabled); }
    @Override public boolean isTopMenuItemTitleAllCaps() { return bool(R.bool.brand_top_menu_item_title_all_caps); }
    /**
     * These last switches lack the is prefix but read a bool resource the same way.
     */
    @Override public boolean hideRedeemOfferButton() { return bool(R.bool.brand_hide_redeem_offer_button); }
    @Override public boolean loadWebPageInTermsOfUse() { return bool(R.bool.brand_load_web_page_in_terms_of_use); }
    @Override public boolean showMilestoneLoyaltyBackground() { return bool(R.bool.brand_show_milestone_loyalty_background); }

    /**
     * The enum comes from the orders fragment, not the order-method enum used by getOrderMethod;
     * an unknown name throws IllegalArgumentException on each call.
     */
    @Override public com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType getDefaultOrderMethod() {
        return com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType.valueOf(resources.getString(R.string.brand_default_order_method));
    }
}
