package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.util.TextViewUtils;

/**
 * What sets one brand's app apart from another's: its client, its login flow and which
 * features and variants it shows.
 */
public interface IBrandProperties {

    /** DEFAULT opens sign-in first; HOME_SCREEN_FIRST opens the home screen and signs in from there. */
    enum LoginFlow {
        DEFAULT,
        HOME_SCREEN_FIRST
    }

    /** How the loyalty screen shows progress: points, a punch card, a custom punch card, or tiers. */
    enum LoyaltyType {
        POINTS,
        PUNCH_CARD,
        CUSTOM_PUNCH_CARD,
        TIERS
    }

    /**
     * The member card: LOYALTY_MODE_CARD_ID lets the user enter (and edit) a card id,
     * LOYALTY_MODE_CARD_ID_WITHOUT_EDIT shows the id the server holds, NONE has no card id.
     */
    enum MemberCardMode {
        NONE,
        LOYALTY_MODE_CARD_ID,
        LOYALTY_MODE_CARD_ID_WITHOUT_EDIT
    }

    /** Which order methods the brand offers. */
    enum OrderMethod {
        PICKUP,
        DELIVERY,
        PICKUP_AND_DELIVERY
    }

    /**
     * What the transaction history lists: all transactions, or only the in-store ones when app
     * orders are listed as past orders (TRANSACTION_HISTORY_AND_PASS_ORDERS).
     */
    enum OrderHistoryType {
        TRANSACTION_HISTORY,
        TRANSACTION_HISTORY_AND_PASS_ORDERS
    }

    /** The service that turns a typed delivery address into a place. */
    enum PlaceClientType {
        GOOGLE_GEO_CODE,
        MAP_BOX
    }

    /** Menu catalogs and groups as a grid of blocks or as a list. */
    enum ViewType {
        GRID,
        LIST
    }

    String getClientId();

    LoginFlow getLoginFlow();

    LoyaltyType getLoyaltyType();

    MemberCardMode getMemberCardMode();

    OrderMethod getOrderMethod();

    OrderHistoryType getOrderHistoryType();

    PlaceClientType getPlaceClientType();

    ViewType getCatalogViewType();

    ViewType getGroupViewType();

    /** Drawable resource of the brand's logo. */
    int appBrandIcon();

    String getBrandUrl();

    /** Text of an extra agreement the user must accept to sign up, or null for none. */
    String getAdditionalAgreement();

    String getTwitterConsumerKey();

    String getTwitterConsumerSecret();

    String getServerClientIdForGoogleSignUp();

    String getPlacesApiKey();

    /** The Intercom app id, or null when the brand has no Intercom chat. */
    String getIntercomChatData();

    /** Day name (as SimpleDateFormat "EEEE" gives it) on which the loyalty info popup shows, or null. */
    String loyaltyInfoPopupRequiredDay();

    /** Web page that explains the loyalty tiers, or null. */
    String loyaltyMileStoneDescriptionURL();

    TextViewUtils.TextViewTypes getLoyaltyMileStonesFontStyle();

    int getCustomColumnsNo();

    /** Punch slots of the custom punch card; 0 makes one slot per point. */
    int getDefaultPunchesPointCount();

    /** Points that make one punch. */
    int getLoyaltyPunchConstant();

    /** Colour of the light modules of the loyalty QR or bar code. */
    int getLoyaltyQRCodeBackgroundColor();

    boolean isAccessAccountFlowEnabled();

    boolean isAccountAgreementEnabled();

    boolean isAllergiesEnabled();

    boolean isAppSupportsBoldText();

    boolean isBarCodeEditable();

    boolean isBottomTabMenuEnabled();

    boolean isBusinessAccountRequired();

    boolean isCamelCaseInActionBarTextEnabled();

    boolean isConfigurableStoreAvailable();

    boolean isCustomLoyaltyCardCloseButtonEnabled();

    boolean isCustomNoColumnsEnabled();

    boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled();

    boolean isCustomizedOrderItemsAutoExpandEnabled();

    boolean isCustomizedOrderSelectableItemCountEnabled();

    boolean isDefaultPickup();

    boolean isDietaryPreferencesAndAllergiesTextCamelCaseEnabled();

    boolean isDietaryPreferencesAndAllergiesTextLowerCaseEnabled();

    boolean isDietaryPreferencesEnabled();

    boolean isDrawerProfileEnabled();

    boolean isEmailRequired();

    boolean isEmailSubscribeRequired();

    boolean isFacebookEventManagerEnabled();

    boolean isFavoriteLocationEnabled();

    boolean isFavoriteLocationRequired();

    boolean isFirstNameLastNameEditable();

    boolean isFirstNameRequired();

    boolean isGenderEnabled();

    boolean isGenderRequired();

    boolean isGiftCardDisclaimerTextEnable();

    boolean isGiftCardScreenHeaderInTitleFont();

    boolean isHeapAnalyticsEnabled();

    boolean isItemCustomizeOptionsHeadersUpperCase();

    boolean isItemCustomizeOptionsItemsUpperCase();

    boolean isLastNameRequired();

    boolean isLoyaltyDescriptionHidden();

    boolean isLoyaltyRemoved();

    boolean isMessagesTitleUpperCase();

    boolean isNoMessagesPopUpEnabled();

    boolean isOfferMessageDeleteButtonEnable();

    boolean isOfferMessageFavoriteButtonEnable();

    boolean isOrderTabLayoutHidden();

    boolean isPhoneNumberHiddenOnSignUp();

    boolean isPhoneNumberRequired();

    boolean isPointsDescriptionTextDisabled();

    boolean isPostalCodeMandatory();

    boolean isPostalCodeVisible();

    boolean isReferralProgramEnabled();

    boolean isScrollableLoyaltyCustomPunchesView();

    boolean isSegmentEventsTrackEnabled();

    boolean isSelectBirthMonthEnabled();

    boolean isSettingsGenaralOptionalGenderEditTextEnable();

    boolean isSettingsPageSaveButtonUpperCase();

    boolean isShowLoyaltyID();

    boolean isSignUpAccessCodeRequired();

    boolean isSignUpBbqClubEnabled();

    boolean isSignUpCardRewardsProgramTextEnabled();

    boolean isSignUpHelpTextAvailable();

    boolean isSignUpWhiskeyClubEnabled();

    boolean isSMSMessagingTermsOfUseEnabled();

    boolean isSuiteNoRequired();

    boolean isTabTextUpperCase();

    boolean isTermsOfUseActionBarCustomColorPropertyEnabled();

    boolean isTopMenuItemTitleAllCaps();

    boolean hideRedeemOfferButton();

    boolean loadWebPageInTermsOfUse();

    boolean showMilestoneLoyaltyBackground();

    /** The order method selected first on the order screen. */
    com.ce.android.base.app.fragment.OrdersBaseFragment.OrderType getDefaultOrderMethod();
}
