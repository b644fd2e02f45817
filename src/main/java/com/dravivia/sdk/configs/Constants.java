/*
 * Holds the SDK's shared constants as fields of one interface: integer service ids, preference and
 * intent-extra keys, broadcast action strings, HTTP header names and values, OAuth values, message
 * and offer status strings, and relative REST path templates. None of it has behaviour or state.
 * The constants still depend on each other. Key constants such as KEY_ORDER_ID and KEY_STORE_ID
 * match brace placeholders inside the templates by exact spelling. Status constants reappear as
 * the repeated status values in the offer and message list queries. Several names carry the same
 * string, so equality tests cannot tell those names apart.
 */
package com.dravivia.sdk.configs;

/**
 * Interface fields are implicitly public, static and final, and each initializer here is a
 * compile-time constant that Java copies into every class using it, so after changing a value
 * every dependent class must be recompiled or it keeps the old value.
 */
public interface Constants {

    /**
     * Services
     */
    public static final int MESSAGE_SERVICE = 1;
    /**
     * Service ids run from 1 to 22 with 12 and 13 unused. Each value is distinct, and ints compare
     * by value, so a new service needs a number not already taken here.
     */
    public static final int POINT_SERVICE = 2;
    public static final int GIF_IMAGE_SERVICE = 3;
    public static final int NEW_OFFERS_SERVICE = 4;
    public static final int SAVED_OFFERS_SERVICE = 5;
    public static final int EXPIRED_OFFERS_SERVICE = 6;
    public static final int APP_CONTENT_SERVICE = 7;

    public static final int DISTRIBUTED_MSG_SERVICE = 8;
    public static final int ACTIVITY_BASED_CONTENT_SERVICE = 9;
    public static final int DISTRIBUTED_OFFER_SERVICE = 10;

    public static final int GCM_DEVICE_REGISTER_SERVICE = 11;
    /**
     * The jump from 11 to 14 leaves 12 and 13 free. The ids are plain numbers, so the gap has no
     * effect on the others.
     */
    public static final int APP_COMPATIBILITY_SERVICE = 14;
    public static final int DISTRIBUTED_OFFER_REDEEM_SERVICE = 15;
    public static final int AUTHENTICATION_SERVICE = 16;
    public static final int STORES_SERVICE = 17;
    public static final int GROUP_SERVICE = 18;
    public static final int SURVEY_SERVICE = 19;
    public static final int SURVEY_SUBMIT_SERVICE = 20;
    public static final int COPY_ORDER_SERVICE = 21;
    public static final int BEACON_DETECTOR_SERVICE = 22;

    /* shared pref constants */
    public static final String MY_PREF = "myPreference";
    /**
     * Saved values are looked up by exact key, so changing this string or MY_PREF makes a cookie
     * saved under the old pair unreachable.
     */
    public static final String PREFS_KEY_USER_COOKIE = "cookie";

    /* DistributedMessage */
    public static final int SUCCESS_STATUS = 200;
    /**
     * NEW and READ are the same strings as DIST_OFFER_STATUS_NEW and DIST_OFFER_STATUS_READ, and
     * DELETED equals DELETE_STATUS and DIST_OFFER_STATUS_DELETED, so a string comparison cannot
     * tell a message status from an offer status.
     */
    public static final String DIST_MESSAGE_STATUS_NEW = "NEW";
    public static final String DIST_MESSAGE_STATUS_DELETED = "DELETED";
    public static final String DIST_MESSAGE_STATUS_READ = "READ";
    /**
     * Message types are upper-case literals. A case-sensitive comparison against "referral" would
     * not match.
     */
    public static final String DIST_MESSAGE_TYPE_REFERRAL = "REFERRAL";
    public static final String DIST_MESSAGE_TYPE_PRIVATE = "PRIVATE";
    public static final String DIST_MESSAGE_TYPE_SHAREABLE = "SHAREABLE";

    public static final int MESSAGE_LOADING_LIMIT = 5;

    // Access Token constants
    public static final String ACCESS_TOKEN_KEY = "access_token";
    /**
     * "access_token" and "refresh_token" are also the OAuth 2.0 token response field names, and
     * REFRESH_TOKEN_KEY is the same string as OAUTH_GRANT_TYPE_REFRESH_TOKEN.
     */
    public static final String ACCESS_TOKEN_EXPIRATION_TIME = "access_token_expiration_time";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";

    // Message Update Statuses
    public static final String ACTION_READ_MSG = "messages.read";
    /**
     * "messages.read" and "messages.mark.read" are different strings, so marking a message as read
     * and listing read messages stay separate actions.
     */
    public static final String ACTION_MARK_AS_READ = "messages.mark.read";
    public static final String ACTION_NEW_MSG = "messages.new";
    public static final String ACTION_MESSAGE_DETAIL = "messages.details";
    public static final String ACTION_DELETE = "messages.mark.delete";

    /**
     * Actions are matched by whole-string equality, so a value that starts with another value does
     * not clash with it. For example, "...order.location.within.radius" and "...order.location"
     * are two separate actions.
     */
    public static final String BROADCAST_ACTION_CHECK_GROUP = "com.dravivia.sdk.services.mobilelist.broadcast_group";
    public static final String BROADCAST_ACTION_CHECK_CATALOG = "com.dravivia.sdk.services.mobilelist.broadcast_catalog";
    public static final String BROADCAST_ACTION_CHECK_CACHE_CATALOG = "com.dravivia.sdk.services.mobilelist.broadcast_cache_catalog";
    /**
     * The three message actions share the "core.messages" segment but differ in their last part,
     * so each receiver sees only its own kind.
     */
    public static final String BROADCAST_ACTION_MESSAGES_STATUS = "com.dravivia.sdk.core.messages.status";
    public static final String BROADCAST_ACTION_NEW_MESSAGES = "com.dravivia.sdk.core.messages.new";
    public static final String BROADCAST_ACTION_READ_MESSAGES = "com.dravivia.sdk.core.messages.read";
    public static final String BROADCAST_ACTION_MESSAGE_DETAIL = "com.dravivia.sdk.core.messages.details";
    /**
     * The three offer list actions line up with NEW_OFFERS_SERVICE, SAVED_OFFERS_SERVICE and
     * EXPIRED_OFFERS_SERVICE only through their names. No value links them.
     */
    public static final String BROADCAST_ACTION_NEW_OFFERS = "com.dravivia.sdk.core.offers.broadcast_read_offers";
    public static final String BROADCAST_ACTION_GET_SAVED_OFFERS = "com.dravivia.sdk.core.offers.broadcast_get_saved_offers";
    public static final String BROADCAST_ACTION_EXPIRED_OFFERS = "com.dravivia.sdk.core.offers.broadcast_expired_offers";
    public static final String BROADCAST_ACTION_OFFER_STATUS_UPDATE = "com.dravivia.sdk.core.offers.broadcast_offer_status_update";
    public static final String BROADCAST_ACTION_UPDATE_USER_ACC_DETAILS = "com.dravivia.sdk.core.offers.broadcast_update_acc_details";
    public static final String BROADCAST_ACTION_UPDATE_USER_ACC_DETAILS_IMAGE = "com.dravivia.sdk.core.offers.broadcast_update_acc_details_image";
    /**
     * Prefixes are mixed between "com.dravivia" and "com.ce". Only exact equality matters, so
     * the prefix carries no grouping and must be copied as is.
     */
    public static final String BROADCAST_ACTION_SCAN_TO_PAY_LIST = "com.ce.sdk.services.scantopay.get_scan_to_pay_list";
    public static final String BROADCAST_ACTION_PAYMENT_STATUS = "com.ce.sdk.core.services.payment.payment_status";
    public static final String BROADCAST_ACTION_APP_CONFIG = "com.ce.sdk.services.appconfigs";
    public static final String BROADCAST_ACTION_EXTERNAL_LINKS = "com.ce.sdk.services.external_links";
    public static final String BROADCAST_ACTION_GET_USER_ACC_DETAILS = "com.dravivia.sdk.core.offers.broadcast_get_acc_details";
    public static final String BROADCAST_ACTION_DEVICE_REGISTER = "com.dravivia.sdk.services.devicemanager.broadcast_device_register";
    public static final String BROADCAST_ACTION_DEVICE_UNREGISTER = "com.dravivia.sdk.services.devicemanager.broadcast_device_unregister";
    public static final String BROADCAST_ACTION_SIGN_IN = "com.dravivia.sdk.core.user.broadcast_sign_in";
    public static final String BROADCAST_ACTION_SIGN_UP = "com.dravivia.sdk.core.user.broadcast_sign_up";
    /**
     * This value has the form of a qualified class name rather than a dotted action path, and so
     * does the one at BROADCAST_ACTION_SCHEDULE_TIME_SELECT. Since only equality is tested, the
     * form makes no difference to matching.
     */
    public static final String BROADCAST_ACTION_SIGN_OUT = "com.ce.android.base.app.fragment.DeleteAccountBottomSheet";
    public static final String BROADCAST_ACTION_DELETE_ACCOUNT = "com.ce.sdk.services.user.deleteaccount";
    public static final String BROADCAST_ACTION_PREPARE_PAYMENT = "com.ce.sdk.core.services.payment.prepare_payment";
    public static final String BROADCAST_ACTION_PROFILE_IMAGE_UPLOAD = "com.dravivia.sdk.data.jackson.user.broadcast_profile_image_upload";
    public static final String BROADCAST_ACTION_RETRIEVE_ERROR_MESSAGE = "com.ce.sdk.services.language.broadcast_error_messages";
    public static final String BROADCAST_ACTION_CHECK_IN = "com.dravivia.sdk.services.checkin.broadcast_check_in";
    /**
     * Receivers compare against this exact spelling, so use the constant rather than retyping the
     * literal.
     */
    public static final String BROADCAST_ACTION_DYNAMIC_ENVIRONMENT = "com.ce.sdk.core.services.oauth.dynamic_enviroment";
    public static final String BROADCAST_ACTION_BADGES = "com.ce.sdk.services.badges.get_badges";
    /**
     * Worked case: this value begins with BROADCAST_ACTION_ORDER_LOCATION's
     * "com.dravivia.sdk.services.order.location", yet equality keeps the two actions apart.
     */
    public static final String BROADCAST_ACTION_WITHIN_DELIVERY_RADIUS = "com.dravivia.sdk.services.order.location.within.radius";
    public static final String BROADCAST_ACTION_ORDER_AVAILABILITY = "com.dravivia.sdk.services.order.availability";
    /**
     * This value extends BROADCAST_ACTION_ORDER_AVAILABILITY with ".asap", and the two stay
     * distinct actions.
     */
    public static final String BROADCAST_ACTION_ORDER_AVAILABILITY_ASAP = "com.dravivia.sdk.services.order.availability.asap";
    public static final String BROADCAST_ACTION_GET_GIFT_CARD = "com.ce.sdk.services.giftcard.check_my_card";
    public static final String BROADCAST_ACTION_PURCHASE_GIFT_CARD = "com.ce.sdk.services.giftcard.purchase";
    public static final String BROADCAST_ACTION_GIFT_CARD_PREPARE_PAYMENT = "com.ce.sdk.core.services.payment.prepare_payment_gift_cards";
    public static final String BROADCAST_ACTION_CARD_LIST = "com.dravivia.sdk.data.jackson.payment.broadcast_card_list";
    public static final String BROADCAST_ACTION_GIFT_CARD_PAYMENT_STATUS = "com.ce.sdk.core.services.payment.giftcard_payment_status";
    public static final String BROADCAST_ACTION_EASY_ORDER = "com.dravivia.sdk.services.order.easy";
    public static final String BROADCAST_ACTION_CARD_DELETE = "com.dravivia.sdk.data.jackson.payment.broadcast_card_delete";
    public static final String BROADCAST_ACTION_CARD_ADD = "com.dravivia.sdk.data.jackson.payment.broadcast_card_add";
    public static final String BROADCAST_ACTION_GIFT_CARD_LOOKUP = "com.ce.sdk.services.giftcard.gift_card_lookup";
    public static final String BROADCAST_ACTION_MARK_IM_HERE = "com.ce.sdk.services.order.imhere";
    public static final String BROADCAST_ACTION_GET_ITEM_DETAILS = "com.ce.sdk.services.item.get_item_details";
    public static final String BROADCAST_ACTION_COPY_ORDER = "com.dravivia.sdk.services.order.copy";
    /**
     * This is the only action with no dotted prefix. Equality matching still treats it like the
     * rest.
     */
    public static final String BROADCAST_ACTION_SECURE = "SecureStatusBroadcastAction";
    public static final String BROADCAST_ACTION_SEND_PUSH = "com.dravivia.sdk.send.push";

    public static final String BROADCAST_ACTION_SCHEDULE_TIME_SELECT = "com.ce.android.base.app.fragment.TimeSlotFragment";
    public static final String BROADCAST_ACTION_SCAN_TO_PAY_REMOVE_OFFER = "com.dravivia.sdk.services.scantopay.remove";

    public static final String BROADCAST_ACTION_ORDER_VIEW = "com.dravivia.sdk.services.order.view";
    public static final String BROADCAST_ACTION_ORDER_CREATE = "com.dravivia.sdk.services.order.create";
    public static final String BROADCAST_ACTION_ORDER_LOCATION = "com.dravivia.sdk.services.order.location";
    public static final String BROADCAST_ACTION_ORDER_LOCATION_CATERING = "com.dravivia.sdk.services.order.location_catering";
    public static final String BROADCAST_ACTION_ORDER_ITEMS_UPDATE = "com.dravivia.sdk.services.order.update";
    public static final String BROADCAST_ACTION_ORDER_ADD_ITEM = "com.dravivia.sdk.services.order.add_item";
    public static final String BROADCAST_ACTION_ORDER_DELETE_ITEM = "com.dravivia.sdk.services.order.delete_item";
    public static final String BROADCAST_ACTION_ORDER_DELETE = "com.dravivia.sdk.services.order.delete";
    public static final String BROADCAST_ACTION_ORDER_HISTORY = "com.dravivia.sdk.services.order.history";
    /**
     * This extends BROADCAST_ACTION_ORDER_HISTORY with ".for.home", so the two history results
     * reach separate receivers.
     */
    public static final String BROADCAST_ACTION_ORDER_HISTORY_FOR_HOME = "com.dravivia.sdk.services.order.history.for.home";
    public static final String BROADCAST_ACTION_ORDER_TRANSACTION = "com.dravivia.sdk.services.order.transaction";
    public static final String BROADCAST_ACTION_ORDER_TOTAL_CALCULATE = "com.dravivia.sdk.services.order.total";
    public static final String BROADCAST_ACTION_ORDER_MAKE_PAYMENT = "com.dravivia.sdk.services.order.make_payment";
    public static final String BROADCAST_ACTION_ORDER_OFFERS = "com.dravivia.sdk.core.order.broadcast_order_offers";
    public static final String BROADCAST_ACTION_ORDER_OFFERS_APPLY = "com.dravivia.sdk.core.order.broadcast_order_offers_apply";
    public static final String BROADCAST_ACTION_ORDER_OFFERS_REMOVE = "com.dravivia.sdk.core.order.broadcast_order_offers_remove";
    public static final String BROADCAST_ACTION_ORDER_UPDATE = "com.dravivia.sdk.core.order.broadcast_order_update";
    public static final String BROADCAST_ACTION_SCAN_TO_PAY_GRATUITY = "com.ce.sdk.services.scantopay.gratuity";

    /**
     * Extra keys name values inside one intent or bundle. Two keys with equal strings refer to the
     * same slot.
     */
    public static final String EXTRA_RECAPTCHA_TOKEN = "extra_recaptcha_token";
    public static final String EXTRA_USER_SIGN_IN = "signInRequestObject";
    public static final String EXTRA_USER_SIGN_UP = "signUpRequestObject";
    /**
     * These response keys differ from the request keys EXTRA_USER_SIGN_IN and EXTRA_USER_SIGN_UP,
     * so a request and its response can sit in one bundle without overwriting each other.
     */
    public static final String EXTRA_BROADCAST_USER_SIGN_IN = "INCSignInResponse";
    public static final String EXTRA_BROADCAST_USER_SIGN_UP = "INCSignUpResponse";
    public static final String EXTRA_DEVICE_REGISTER = "deviceRegisterRequestObject";
    public static final String EXTRA_USER_MANAGEMENT = "userManagementRequestObject";
    public static final String EXTRA_MESSAGES = "messages";
    public static final String EXTRA_CHECK_IN = "checkInRequestObject";
    public static final String EXTRA_MERCHANT_ID = "message.merchant.id";
    public static final String EXTRA_MESSAGE_ID = "message.id";
    public static final String EXTRA_OFFERS = "offersRequestObject";
    /**
     * This has the same value as EXTRA_OFFERS, so the two names address one slot. Putting both
     * into one bundle leaves only the value written last.
     */
    public static final String EXTRA_OFFERS_URL = "offersRequestObject";
    public static final String EXTRA_OFFERS_TYPE = "offerType";
    public static final String EXTRA_SHARE_MESSAGE_REQUEST = "shareMessageRequest";
    public static final String EXTRA_USER_ID = "user.id";
    /**
     * Unlike the camel-case extras above, this key is snake_case. Reader and writer must both use
     * this exact form.
     */
    public static final String IS_SCAN_TO_PAY_OFFERS = "is_scan_to_pay_offer_key";

    /**
     * "application" and "json" are the type and subtype that together make
     * VALUE_REQUEST_HEADER_ACCEPT_JSON, "application/json".
     */
    public static final String TEXT_JSON = "json";
    public static final String TEXT_APPLICATION = "application";

    /**
     * This is the same string as KEY_REQUEST_HEADER_CLIENT_ID.
     */
    public static final String CLIENT_ID = "CLIENTID";
    /* OAUTH */
    public static final String KEY_ACCESS_CODE = "access_code";
    /**
     * HTTP header names are case-insensitive, so "user-agent" names the same header as
     * "User-Agent".
     */
    public static final String USER_AGENT_OVERRIDE = "user-agent";
    /**
     * This scope has a literal space. OAUTH_SCOPE_READ_AND_WRITE holds the same scope already
     * percent-encoded as "read%20write", and encoding that form again would give "read%2520write".
     */
    public static final String RETROFIT_OAUTH_SCOPE_READ_AND_WRITE = "read write";

    public static final String HEADER_RECAPTCHA_TOKEN = "g-recaptcha-token";


    /**
     * This matches the {deviceId} placeholder in the device register and unregister paths.
     */
    public static final String KEY_DEVICE_ID = "deviceId";

    /**
     * There are four compatibility values, all upper-case, to be compared by exact string.
     */
    public static final String APP_COMPATIBILITY_UPGRADE_RECOMMENDED = "UPGRADE_RECOMMENDED";
    public static final String APP_COMPATIBILITY_NONE = "NONE";
    public static final String APP_COMPATIBILITY_UPGRADE_REQUIRED = "UPGRADE_REQUIRED";
    public static final String APP_COMPATIBILITY_COMPATIBLE = "COMPATIBLE";


    public static final String DELETE_STATUS = "DELETED";
    /**
     * KEY_LATITUDE, KEY_LONGITUDE, KEY_COUNT, KEY_PAGE and KEY_RADIUS match the placeholders of
     * the same names in LOCATION_URL. CHECK_WITHIN_DELIVERY_RADIUS_URL uses {lat} and {lon}
     * instead, which these keys do not fill.
     */
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PLATFORM = "platform";
    /**
     * "orderID" differs from KEY_ORDER_ID's "order_id". Only "order_id" matches the {order_id}
     * placeholder in the order paths.
     */
    public static final String KEY_ORDERID = "orderID";
    public static final String KEY_RADIUS = "radius";
    /**
     * "group_id" fills the {group_id} placeholder in GROUP_URL.
     */
    public static final String KEY_GROUP_ID = "group_id";
    /**
     * "store_id" matches {store_id} in CATALOG_URL, CACHE_CATALOG_URL, ORDER_AVAILABILITY_URL and
     * CHECK_WITHIN_DELIVERY_RADIUS_URL.
     */
    public static final String KEY_STORE_ID = "store_id";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_LOCAL_DATE = "local_date";
    /**
     * This string matches the {incentiviotxid} placeholder in GIFT_CARD_PAYMENT_STATUS_URL.
     */
    public static final String KEY_DRAVIVIA_TXID = "incentiviotxid";
    /**
     * This matches {include_child_elements} in GROUP_URL but not {includeChildElements} in
     * CACHE_CATALOG_URL, whose spelling differs.
     */
    public static final String KEY_INCLUDE_CHILD_ELEMENTS = "include_child_elements";
    /**
     * "lang_code" fills {lang_code} in the catalog, location and transaction paths.
     * KEY_LANGUAGE_CODE's "languageCode" fills {languageCode} in ADD_ORDER_ITEM_URL and
     * PRESET_ORDER_URL.
     */
    public static final String KEY_LANG_CODE = "lang_code";
    public static final String KEY_LANGUAGE_CODE = "languageCode";

    /**
     * This follows the "inc-" form of the custom header names further down.
     */
    public static final String KEY_LANGUAGE_CODE_MIN_MAX = "inc-user-language";
    public static final String KEY_SURVEY_ID = "surveyID";

    public static final String KEY_REQUEST_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String KEY_REQUEST_HEADER_ACCEPT = "Accept";
    public static final String KEY_REQUEST_HEADER_CLIENT_ID = "CLIENTID";
    public static final String KEY_REQUEST_HEADER_USER_ID = "USERID";
    /**
     * An Authorization value is a scheme, a space, then the credential, as in "Bearer abc123". The
     * scheme constants below hold no trailing space, so the separator has to be added when joining
     * them.
     */
    public static final String KEY_REQUEST_HEADER_AUTHORIZATION = "Authorization";
    public static final String KEY_REQUEST_HEADER_AUTHORIZATION_TOKEN_TYPE_BEARER = "Bearer";
    public static final String KEY_REQUEST_HEADER_AUTHORIZATION_TOKEN_TYPE_BASIC = "Basic";
    /**
     * This Content-Type is for form-encoded bodies, while the Accept value asks for JSON
     * responses, so request and response formats can differ.
     */
    public static final String VALUE_REQUEST_HEADER_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
    public static final String VALUE_REQUEST_HEADER_ACCEPT_JSON = "application/json";


    /**
     * "clientId" and "userId" match the camel-case placeholders in the /dravivia-* paths.
     * CATALOG_URL and CACHE_CATALOG_URL use {client_id} instead, which this key does not fill.
     */
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_USER_ID = "userId";
    /**
     * These camel-case keys follow the same naming as KEY_CLIENT_ID rather than the snake_case
     * placeholder keys above.
     */
    public static final String KEY_DISTRIBUTED_MESSAGE_ID = "distributedMessageId";
    public static final String KEY_DISTRIBUTED_OFFER_CODE = "distributedOfferCode";
    public static final String KEY_DISTRIBUTED_OFFER_ID = "distributedOfferId";
    public static final String KEY_OFFER_ID = "offerId";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_IS_CATERING = "isCatering";
    public static final String KEY_IS_MENU_BROWSING = "isMenuBrowsing";
    /**
     * The value is all lower case, matching the {markdeliverablelocations} placeholder in
     * LOCATION_URL.
     */
    public static final String KEY_IS_MARK_DELIVERY_LOCATIONS = "markdeliverablelocations";
    public static final String KEY_SDK_VERSION = "sdkversion";
    /**
     * This is a snake_case flag key, separate from the extra keys.
     */
    public static final String KEY_LOG_OUT_BY_ACCOUNT_DELETION = "is_logout_by_account_deletion";

    /**
     * These two statuses appear verbatim in the status lists of SAVED_OFFERS_URL and
     * EXPIRED_OFFERS_URL.
     */
    public static final String DISTRIBUTED_SAVED_STATUS = "DISTRIBUTED_SAVED";
    public static final String SAVED_USER_REDEEMED_STATUS = "SAVED_USER_REDEEMED";

    /**
     * These are unprefixed offer states. The list queries use prefixed forms such as
     * "DISTRIBUTED_SAVED" or "SAVED_EXPIRED", so these values do not equal those query terms.
     */
    public static final String DIST_OFFER_STATUS_NEW = "NEW";
    public static final String DIST_OFFER_STATUS_READ = "READ";
    public static final String DIST_OFFER_STATUS_SAVED = "SAVED";
    public static final String DIST_OFFER_STATUS_SYS_REDEEMED = "SYSTEM_REDEEMED";
    public static final String DIST_OFFER_STATUS_USER_REDEEMED = "USER_REDEEMED";
    public static final String DIST_OFFER_STATUS_EXPIRED = "EXPIRED";
    public static final String DIST_OFFER_STATUS_DELETED = "DELETED";

    /**
     * These payment paths have no "/dravivia-" service segment, unlike most paths here, and each
     * needs {order_id} filled.
     */
    public static final String PREPARE_PAYMENT_URL = "/orders/{order_id}/preparepayment";
    public static final String PREPARE_PAYMENT_GUEST_URL = "/orders/{order_id}/prepareguestpayment";
    public static final String PAYMENT_STATUS_URL = "/orders/{order_id}/paymentstatus";

    //Device Url
    public static final String DEVICE_REGISTER_URL =
        "/dravivia-user-api/clients/{clientId}/users/{userId}/devices/{deviceId}";

    //User Signin url
    public static final String USER_SIGNIN_URL = "/dravivia-user-api/clients/{clientId}/users/login";

    // User sign up url
    public static final String USER_SIGN_UP_URL =
        "/dravivia-user-domain/clients/{clientId}/useraccounts";

    //User signin account url
    public static final String USER_ACCOUNT_MANAGEMENT_URL =
        "/dravivia-user-domain/clients/{clientId}/useraccounts/{userId}";

    // User verification code url
    public static final String VERIFY_CODE_URL =
        "/dravivia-mobile-api/verifyUserAccountWithCode?";

    //Resend code url
    public static final String RESEND_CODE_URL =
        "/dravivia-mobile-api/useraccounts/";

    //Upload Image url
    public static final String UPLOAD_IMAGE =
        "/dravivia-mobile-api/clients/{clientId}/media?source=s3";

    //Credit card url
    public static final String CREDIT_CARD_URL = "/dravivia-mobile-api/paymentinstruments";

    //Credit card actions url
    public static final String CREDIT_CARD_ACTIONS_URL =
        "/dravivia-mobile-api/paymentinstruments/{paymentinstrumentid}";

    //Scan to pay url
    public static final String GET_SCAN_TO_PAY_LIST_URL = "/scantopay/generateTokens";

    //Recommendations urls
    public static final String GET_RECOMMENDATIONS_URL = "/dravivia-mobile-api/ml/mobile/user/basket";

    /**
     * This path pairs with GET_RECOMMENDATIONS_URL under the same "/ml/mobile/user" segment and
     * has no placeholders.
     */
    public static final String SEND_RECOMMENDATIONS_URL = "/dravivia-mobile-api/ml/mobile/user/update/order";

    //Scan to pay update garutiry url
    public static final String SCAN_TO_PAY_GRATUITY_URL = "/scantopay/updateGratuity";

    /**
     * This path has no placeholders, so any item identifier has to travel outside the path.
     */
    public static final String GET_ITEM_DETAILS_URL = "/cacheditems/item";

    //Scan to pay garutiry amount key
    public static final String SCAN_TO_PAY_GRATUITY_AMOUNT = "gratuity_amount";

    //Scan to pay remove offer url
    public static final String SCAN_TO_PAY_REMOVE_OFFER_URL = "/orderoffers/disablenextvisitoffers";

    //Scan to pay apply offer url
    public static final String SCAN_TO_PAY_OFFERS_APPLY_URL = "/dravivia-mobile-api/orderoffers/applyofferonnextvisit";

    //User Signin Account Delete url
    public static final String DELETE_ACCOUNT_URL =
        "/useraccounts";

    // Gift Card
    public static final String GIFT_CARD_URL = "/dravivia-mobile-api/mygiftcard?sourceType=MOBILE&cardIdentifier=";

    // Gift Card Add Existing Card
    public static final String GIFT_CARD_ADD_EXISTING_URL = "/dravivia-mobile-api/giftcard/paymentinstruments";

    /**
     * Like the other gift card prepare and status paths, this one has no "/dravivia-" segment.
     */
    public static final String GIFT_CARD_LOOKUP = "/giftcard/lookup";

    // Prepare payment for Gift Card Purchase
    public static final String PREPARE_PAYMENT_PURCHASE = "/ecard/purchase/payment/prepare";

    // Prepare payment for Gift Card Add value
    public static final String PREPARE_PAYMENT_ADD_VALUE = "/giftcard/add-value/payment/prepare";

    // Gift Card Add value url
    public static final String GIFT_CARD_ADD_VALUE_URL = "/dravivia-mobile-api/giftcard/add-value";

    // Gift Card Purchase url
    public static final String GIFT_CARD_PURCHASE_URL = "/dravivia-mobile-api/purchase/ecard";

    // Get gift card payment status
    public static final String GIFT_CARD_PAYMENT_STATUS_URL = "/giftcard/transaction/{incentiviotxid}/payment/status";

    public static final String URL_SECURE_STATUS = "/dravivia-payrisk-manager/moneris/check3dsenrollstatus";

    /**
     * "refresh_token" and "password" are the standard OAuth 2.0 grant_type values for refreshing a
     * token and for the resource-owner password grant.
     */
    public static final String OAUTH_GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    public static final String OAUTH_GRANT_TYPE_PASSWORD = "password";
    /**
     * This is already percent-encoded: "%20" is a space. It should be sent as is, not encoded
     * again.
     */
    public static final String OAUTH_SCOPE_READ_AND_WRITE = "read%20write";

    /**
     * Custom headers use the "inc-" prefix. ACCEPT_CHARSET is the standard HTTP header name in
     * lower case, which servers treat the same as any other case.
     */
    public static final String HEADER_DEVICE = "inc-device";
    public static final String APPLICATION_VERSION = "inc-app-version";
    public static final String ACCEPT_CHARSET = "accept-charset";
    public static final String OS_VERSION = "inc-device-osversion";
    public static final String DEVICE_ID = "inc-device-id";
    public static final String DEVICE_MODEL = "inc-device-model";

    /**
     * PLATFORM_NAME_ANDROID and HEADER_DEVICE_VALUE are both "Android", while DEVICE_TYPE is
     * "android". A case-sensitive comparison treats them as different.
     */
    public static final String PLATFORM_NAME_ANDROID = "Android";
    public static final String DEVICE_TYPE = "android";
    public static final String HEADER_DEVICE_VALUE = "Android";

    //Inapp messages
    public static final String NEW_MSG_URL =
        "/dravivia-connect-api/clients/{clientId}/users/{userId}/inappmessages?count={count}&page={page}&sortby=updatedDate&sortdirection=DESC&status=UNDELIVERED&status=DELIVERED";

    /**
     * {messageId} is filled by name, and no KEY_ constant here holds "messageId".
     */
    public static final String MESSAGE_DETAIL_URL =
        "/dravivia-connect-api/clients/{clientId}/messages/{messageId}";

    /**
     * This differs from NEW_MSG_URL only in its status filter: READ here, and UNDELIVERED plus
     * DELIVERED there. Both sort by updatedDate in descending order.
     */
    public static final String READ_MSG_URL =
        "/dravivia-connect-api/clients/{clientId}/users/{userId}/inappmessages?count={count}&page={page}&sortby=updatedDate&sortdirection=DESC&status=READ";

    public static final String APP_CONFIG_URL = "/dravivia-mobile-api/clients/{clientId}/webappconfig";

    /**
     * The {checksum} placeholder also appears in CACHE_CATALOG_URL, and no key constant for it
     * exists here.
     */
    public static final String ERROR_MESSAGE_URL = "/dravivia-mobile-api/appdisplaymessage/{clientId}?checksum={checksum}";

    public static final String SEND_PUSH_URL = "/dravivia-mobile-api/sendpushnotification";

    //Update message status url
    public static final String MESSAGE_STATUS_UPDATE_URL =
        "/dravivia-connect-api/clients/{clientId}/merchants/{merchantId}/users/{userId}/updatemessagestatus";

    /**
     * This is the same string as DIST_OFFER_STATUS_EXPIRED.
     */
    public static final String POINT_HISTORY_STATUS_EXPIRED = "EXPIRED";

    /**
     * Several statuses are requested by repeating the status parameter. Here that is DISTRIBUTED
     * and READ, the offers not yet saved or closed.
     */
    public static final String NEW_OFFERS_URL =
        "/dravivia-offers-api/clients/{clientId}/users/{userId}/distributedoffers?count={count}&hasoffercost=false&page={page}&status=DISTRIBUTED&status=READ";

    public static final String SAVED_OFFERS_URL =
        "/dravivia-offers-api/clients/{clientId}/users/{userId}/distributedoffers?count={count}&hasoffercost=false&page={page}&status=DISTRIBUTED_SAVED&status=SAVED";

    /**
     * The expired list repeats status six times, covering system-redeemed, expired and
     * saved-user-redeemed states in both distributed and saved forms.
     */
    public static final String EXPIRED_OFFERS_URL =
        "/dravivia-offers-api/clients/{clientId}/users/{userId}/distributedoffers?count={count}&hasoffercost=false&page={page}&status=DISTRIBUTED_SYSTEM_REDEEMED&status=SYSTEM_REDEEMED&status=SAVED_SYSTEM_REDEEMED&status=DISTRIBUTED_EXPIRED&status=SAVED_EXPIRED&status=SAVED_USER_REDEEMED";

    //Update Distributed Offer status according to Offer Status url
    public static final String UPDATE_OFFER_STATUS_URL =
        "/dravivia-offers-api/clients/{clientId}/distrubutedoffers/changestatus";

    //Order Module
    public static final String VIEW_ORDER_URL =
        "/orders/{order_id}";

    /**
     * The path ends at "locationId=", so the location id is appended straight after it, as with
     * GIFT_CARD_URL's "cardIdentifier=".
     */
    public static final String EXTERNAL_LINKS_URL =
        "/dravivia-mobile-api/externallinks?externalLinkType=DELIVERY&locationId=";
    /**
     * This has no service segment and no placeholders.
     */
    public static final String DYNAMIC_ENVIRONMENT_URL = "/dynamicEnvs";

    /**
     * The trailing slash lets an order id be appended directly, for example
     * "/dravivia-mobile-api/orders/42". RESEND_CODE_URL ends in "/" and VERIFY_CODE_URL in "?"
     * for the same kind of appending.
     */
    public static final String CREATE_ORDER_UPDATE_URL =
        "/dravivia-mobile-api/orders/";

    /**
     * Plain "/orders" with no id. CREATE_ORDER_UPDATE_URL differs by its "/dravivia-mobile-api"
     * segment and trailing slash.
     */
    public static final String CREATE_ORDER_URL =
        "/orders";

    /**
     * The template holds two placeholders, {order_id} in the path and {languageCode} in the query.
     */
    public static final String ADD_ORDER_ITEM_URL =
        "/orders/{order_id}/orderitems?languageCode={languageCode}";

    public static final String ORDER_ITEMS_UPDATE_URL =
        "/orders/{order_id}/updateorderitems";

    /**
     * {item_id} has no matching KEY_ constant here.
     */
    public static final String ORDER_ITEM_DELETE_URL =
        "/orders/{order_id}/orderitems/{item_id}";

    /**
     * This is the same string as VIEW_ORDER_URL, so the path alone cannot tell viewing an order
     * from deleting it.
     */
    public static final String ORDER_DELETE_URL =
        "/orders/{order_id}";

    public static final String ORDER_HISTORY_URL =
        "/orders-history?*";

    /**
     * {code} and {languageCode} are filled by name. The query key here is all lower case,
     * "languagecode".
     */
    public static final String PRESET_ORDER_URL =
        "/presetorder/{code}?languagecode={languageCode}";

    /**
     * The paging placeholders {count} and {page} match KEY_COUNT and KEY_PAGE.
     */
    public static final String ORDER_HISTORY_WITH_PAGING_URL =
        "/orders-history?count={count}&page={page}";

    /**
     * The query mixes "langCode" as the parameter name with {lang_code} as the placeholder, which
     * KEY_LANG_CODE fills.
     */
    public static final String ORDER_TRANSACTION_URL =
        "/transactions?count={count}&langCode={lang_code}&page={page}";

    public static final String CALCULATE_ORDER_TOTAL_URL =
        "/orders/{order_id}/calculatetotal";

    public static final String ORDER_PAYMENT_URL =
        "/orders/{order_id}/makepayment";

    public static final String ORDER_OFFERS_URL =
        "/dravivia-mobile-api/orderoffers";

    /**
     * Apply and remove differ only in their last segment, and both need {order_id}.
     */
    public static final String ORDER_OFFERS_APPLY_URL =
        "/dravivia-mobile-api/orders/{order_id}/applydiscount";

    public static final String ORDER_OFFERS_REMOVE_URL =
        "/dravivia-mobile-api/orders/{order_id}/removediscount";

    // Check Availability of Item
    public static final String ORDER_AVAILABILITY_URL =
        "/locations/{store_id}/orderavailability";

    // Check Availability of ASAP
    public static final String ORDER_AVAILABILITY_ASAP_URL =
        "/locations/{locationid}/orderavailability/asap";

    /**
     * The coordinates go in as {lat} and {lon}, not the "latitude" and "longitude" of KEY_LATITUDE
     * and KEY_LONGITUDE.
     */
    public static final String CHECK_WITHIN_DELIVERY_RADIUS_URL =
        "/locations/{store_id}/withindeliveryradius?lat={lat}&lon={lon}";

    /**
     * There are eleven placeholders, all filled by name. Sorting is fixed to title in descending
     * order.
     */
    public static final String LOCATION_URL =
        "/locations?count={count}&latitude={latitude}&longitude={longitude}&page={page}&radius={radius}&sortby=title&sortdirection=DESC&langCode={lang_code}&iscatering={isCatering}&ismenubrowsing={isMenuBrowsing}&markdeliverablelocations={markdeliverablelocations}";

    //Catalog URl
    public static final String CATALOG_URL =
        "/catalogs?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeIds={store_id}";

    /**
     * Unlike CATALOG_URL, this query uses "storeId" in the singular and adds includeChildElements
     * and checksum.
     */
    public static final String CACHE_CATALOG_URL =
        "/cachedcatalogs/compressed?langCode={lang_code}&localDate={local_date}&clientId={client_id}&storeId={store_id}&includeChildElements={includeChildElements}&checksum={checksum}";

    /**
     * {include_child_elements} uses snake case here, unlike {includeChildElements} in
     * CACHE_CATALOG_URL.
     */
    public static final String GROUP_URL =
        "/groups/{group_id}?localDate={local_date}&includeChildElements={include_child_elements}";

    /**
     * The check-in event name is a single word, while the social names below use a
     * "category:network" form.
     */
    public static final String ACTIVITY_BASED_EVENT_NAME_CHECK_IN = "check-in";
    public static final String CHECK_IN_URL =
        "/dravivia-offers-api/clients/{clientId}/distributeactivitybasedcontent";

    //Follow us on social media (Facebook, Twitter, Google Plus)
    public static final String ACTIVITY_BASED_EVENT_NAME_SM_FB = "socialmedia:fb";

    /**
     * The social media names share "socialmedia:" and the product-share names share
     * "product_share:", each followed by "fb", "tw" or "goog".
     */
    public static final String ACTIVITY_BASED_EVENT_NAME_SM_TWITTER = "socialmedia:tw";

    public static final String ACTIVITY_BASED_EVENT_NAME_SM_GOOGLE_PLUS = "socialmedia:goog";

    public static final String ACTIVITY_BASED_EVENT_NAME_PS_FB = "product_share:fb";

    public static final String ACTIVITY_BASED_EVENT_NAME_PS_TWITTER = "product_share:tw";

    public static final String ACTIVITY_BASED_EVENT_NAME_PS_GOOGLE_PLUS = "product_share:goog";

    /**
     * The value prefixes are three upper-case letters, except the external-id prefix.
     */
    public static final String ACTIVITY_BASED_EVENT_VALUE_PREFIX_MSG = "MSG";

    public static final String ACTIVITY_BASED_EVENT_VALUE_PREFIX_OFFER_LOYALTY = "LOF";

    public static final String ACTIVITY_BASED_EVENT_VALUE_PREFIX_OFFER_NON_LOYALTY = "OFF";

    public static final String ACTIVITY_BASED_EVENT_VALUE_PREFIX_PRODUCT_ID = "PRO";

    /**
     * "extid" is lower case and five letters, unlike the three-letter upper-case prefixes above.
     */
    public static final String ACTIVITY_BASED_EVENT_VALUE_PREFIX_EXTERNAL_ID = "extid";

    //Gcm
    public static final String DEVICE_UNREGISTER_URL =
        "/dravivia-user-api/clients/{clientId}/users/{userId}/devices/{deviceId}";

    // User Badges URL
    public static final String BADGES_URL =
        "/segments/segments-by-customer";

    /**
     * The badge paging keys are "page_number" and "page_size", unlike KEY_PAGE and KEY_COUNT, so
     * each request has to use its own pair.
     */
    public static final String BADGES_PAGE_NUMBER = "page_number";

    public static final String BADGES_PAGE_SIZE = "page_size";

}
