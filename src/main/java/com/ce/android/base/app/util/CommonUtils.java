package com.ce.android.base.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The app's shared helpers: alerts, text styles and letter case, screen transitions, the stored
 * login, connectivity, keyboard, dates of the backend and push notifications.
 */
public final class CommonUtils {

    /** Dates and times of the backend: device-local, no zone. */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String NOTIFICATION_CHANNEL_ID = "messages_and_offers";
    private static final String ACTION_MESSAGES_REFRESH = "com.ce.android.base.app.fragment.messages_fragment.action_gcm_refresh";
    private static final String MESSAGE_DETAIL_ACTIVITY = "com.ce.android.base.app.activity.MessageDetailActivity";

    private CommonUtils() {
    }

    // ---- Alerts ----

    /** Shows a cancelable {@link CustomAlertDialog}; {@code message} null uses the type's own text. */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message) {
        displayAlertDialog(fragmentManager, listener, type, message, true);
    }

    /** Shows a {@link CustomAlertDialog} in place of any one already up. */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message, boolean cancelable) {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        forceRemoveCustomDialog(fragmentManager);
        fragmentManager.beginTransaction()
                .add(CustomAlertDialog.newInstance(type, message, cancelable, listener), CustomAlertDialog.TAG)
                .commitAllowingStateLoss();
    }

    /** Closes the {@link CustomAlertDialog} of {@code fragmentManager}, if one is up. */
    public static void forceRemoveCustomDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        Fragment dialog = fragmentManager.findFragmentByTag(CustomAlertDialog.TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    /** Tells the user the sign-in with Google ({@code isGoogle}) or Apple failed. */
    public static void showSocialSignUpErrorDialog(FragmentManager fragmentManager, Activity activity, boolean isGoogle) {
        if (activity == null) {
            return;
        }
        displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                activity.getString(isGoogle ? R.string.common_alert_message_social_sign_up_google
                        : R.string.common_alert_message_social_sign_up_apple));
    }

    /**
     * The session was refused (invalid_token / unauthorized): drops the stored login, tells the user,
     * and when they close the alert starts the app over signed out.
     */
    public static void goToBackOnAuthFailed(Activity activity, FragmentManager fragmentManager) {
        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        if (activity == null || fragmentManager == null) {
            clearLoginCredentials(app, true);
            return;
        }
        clearLoginCredentials(app, false);
        displayAlertDialog(fragmentManager, (event, type) -> clearLoginCredentials(app, true),
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                activity.getString(R.string.common_alert_message_session_expired), false);
    }

    // ---- Stored login and preferences ----

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constants.MY_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Stores the signed-in user: the e-mail and whether the login is a social one (Google / Apple);
     * with a session, signs the user in with it.
     */
    public static void saveUserCredentials(String email, boolean isSocialLogin, AuthenticationResponse authenticationResponse) {
        preferences(DraviviaAplication.getContext()).edit()
                .putString("user_email", email)
                .putBoolean("is_social_login", isSocialLogin)
                .apply();
        if (authenticationResponse != null) {
            DraviviaAplication.getDraviviaAplicationInstance().processAuthenticationSuccess(authenticationResponse);
        }
    }

    /**
     * Signs the user out on this device: forgets the stored login and the app's session. With
     * {@code restartApp} the app then starts over from its launcher screen.
     */
    public static void clearLoginCredentials(DraviviaAplication app, boolean restartApp) {
        preferences(app).edit().remove("user_email").remove("is_social_login").apply();
        app.clearAuthenticationSession();
        if (restartApp) {
            Intent intent = new Intent(app, StarterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            app.startActivity(intent);
        }
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /** The stored flag, false when never stored. */
    public static boolean getBooleanPreference(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /** The device's id (ANDROID_ID), or an id made once for this install when the device has none. */
    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = preferences(context);
            id = prefs.getString("unique_device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("unique_device_id", id).apply();
            }
        }
        return id;
    }

    // ---- Text ----

    public static boolean isStringEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Text from the backend or resources with its HTML markup and entities applied. */
    public static CharSequence getFormattedText(String text) {
        return text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /** "hello WORLD" becomes "Hello World". */
    public static String convertToCamelCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            out.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return out.toString();
    }

    private static String applyCaseType(String text, int caseTypeRes) {
        if (text == null) {
            return null;
        }
        switch (DraviviaAplication.getContext().getString(caseTypeRes)) {
            case "UPPER":
                return text.toUpperCase(Locale.getDefault());
            case "LOWER":
                return text.toLowerCase(Locale.getDefault());
            case "CAMEL":
                return convertToCamelCase(text);
            default:
                return text;
        }
    }

    /** An edit text's header in the letter case the brand sets for headers. */
    public static String getEditTextHeaderCaseTypeFormattedText(String text) {
        return applyCaseType(text, R.string.common_edit_text_header_case_type);
    }

    /** An edit text's hint in the letter case the brand sets for hints. */
    public static String getEditTextCaseTypeFormattedHint(String hint) {
        return applyCaseType(hint, R.string.common_edit_text_hint_case_type);
    }

    private static boolean flag(int boolRes) {
        return DraviviaAplication.getContext().getResources().getBoolean(boolRes);
    }

    public static boolean isUpperCaseTitlesEnabled() {
        return flag(R.bool.common_upper_case_titles_enabled);
    }

    public static boolean isGiftCardTitleLowerCaseEnabled() {
        return flag(R.bool.common_gift_card_title_lower_case_enabled);
    }

    public static boolean isGiftCardTitleUpperCaseEnabled() {
        return flag(R.bool.common_gift_card_title_upper_case_enabled);
    }

    /** True when the brand only shows its locations and takes no orders in the app. */
    public static boolean isOnlyLocationViewEnabled() {
        return flag(R.bool.common_only_location_view_enabled);
    }

    /** "1234567890123456" with " " becomes "1234 5678 9012 3456". */
    public static String getFormattedCardNo(String cardNo, String separator) {
        if (cardNo == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i += 4) {
            if (i > 0) {
                out.append(separator);
            }
            out.append(cardNo, i, Math.min(i + 4, cardNo.length()));
        }
        return out.toString();
    }

    /** A number format for {@code pattern} that always writes '.' decimals, so amounts parse back. */
    public static DecimalFormat getLocale(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * The index, in lists the web app config gives one entry per supported language, of the app's
     * language; 0 when it is not supported or the list is shorter.
     */
    public static int getIndexForLocalization(List<String> languagesSupported, int size) {
        if (languagesSupported == null) {
            return 0;
        }
        String language = DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode();
        for (int i = 0; i < languagesSupported.size() && i < size; i++) {
            if (languagesSupported.get(i).equalsIgnoreCase(language)) {
                return i;
            }
        }
        return 0;
    }

    // ---- Text styles and accessibility ----

    private static int styleOf(TextViewUtils.TextViewTypes type) {
        switch (type) {
            case LABELS_ITALIC:
                return Typeface.ITALIC;
            case ACTION_BAR: case TITLE: case TITLE_ALTERNATE: case TITLE_TOP_MENU: case SECTION_HEADING_TITLE:
            case HOME_SCREEN_SALUTATION: case HOME_SCREEN_PERSONALIZED_GREETING: case ORDER_REVIEW_TITLE_TEXT:
            case ADD_ITEM_SUCCESS_TITLE: case ADD_ITEM_SUCCESS_HEADER: case LOYALTY_CARD_ID_TITLE: case STORE_TITLE:
            case POINT_CARD_TITLES: case ORDER_ITEM_OPTIONS_HEADER: case ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE:
            case PAST_ORDER_HEADER: case SPECIAL_INSTRUCTIONS_TITLE: case SETTINGS_PAYMENT_TITLE: case CREDIT_CARD_TITLE:
            case APPLY_OFFERS_TITLE: case GROUP_ITEM_TITLE: case MENU_GROUP_ITEM_TITLE: case RECOMMENDATION_ITEM_TITLE:
            case ORDER_CONFIRMATION_DETAILS_TITLE: case ORDER_SCREEN_DETAIL_TITLE: case ORDER_SCREEN_ORDER_OPTIONS_TITLE:
            case SETTINGS_ADDRESSES_TITLE: case HOME_SCREEN_LOYALTY_TITLE: case CREDIT_CARD_DELETE_BOTTOM_SHEET_HEADER:
            case BOTTOM_SHEET_SHARE_TEXT_TITLE: case APPLICABLE_OFFERS_TITLE_TEXT: case LOYALTY_BOTTOM_SHEET:
            case PUNCH_SCREEN_BOTTOM_SHEET_VIEW_DETAILS_TITLES: case NAVIGATION_DRAWER_HEADER: case GIFT_CARD_LABEL:
            case BUTTON: case CUSTOM_BUTTON: case BUTTON_OPTION_CUSTOMIZE: case TAB_BUTTON: case BUTTON_GOOGLE:
            case BUTTON_APPLE: case REDEEM_OFFER_BUTTON: case ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON:
            case NAVIGATION_DRAWER_AUTH_BUTTON: case TOGGLE_BUTTONS_TEXT: case PRICE: case OFFER_DISCOUNT:
            case POINTS_NUMBER: case PUNCH_NUMBER: case HOME_SCREEN_LOYALTY_POINTS: case INBOX_COUNT_TEXT:
                return Typeface.BOLD;
            default:
                return Typeface.NORMAL;
        }
    }

    private static int sizeOf(TextViewUtils.TextViewTypes type) {
        switch (type) {
            case ACTION_BAR: case TITLE: case TITLE_ALTERNATE: case TITLE_TOP_MENU: case HOME_SCREEN_SALUTATION:
            case HOME_SCREEN_PERSONALIZED_GREETING: case ORDER_REVIEW_TITLE_TEXT: case ADD_ITEM_SUCCESS_TITLE:
            case LOYALTY_CARD_ID_TITLE: case STORE_TITLE:
                return R.dimen.common_text_size_title;
            case BUTTON: case CUSTOM_BUTTON: case BUTTON_OPTION_CUSTOMIZE: case TAB_BUTTON: case BUTTON_GOOGLE:
            case BUTTON_APPLE: case REDEEM_OFFER_BUTTON: case ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON:
            case NAVIGATION_DRAWER_AUTH_BUTTON:
                return R.dimen.common_text_size_button;
            case POINTS_NUMBER: case PUNCH_NUMBER: case HOME_SCREEN_LOYALTY_POINTS:
                return R.dimen.common_text_size_number;
            case MESSAGE_RECIVED_TIME: case ORDER_READY_TIME_LABEL: case INBOX_COUNT_TEXT: case EDIT_TEXT_HEADER_TEXT:
            case LABELS_ITALIC: case STORE_CELL_SHORT_DESCRIPTION: case GROUP_ITEM_SHORT_DESCRIPTION:
                return R.dimen.common_text_size_small;
            default:
                return styleOf(type) == Typeface.BOLD ? R.dimen.common_text_size_heading : R.dimen.common_text_size_body;
        }
    }

    /** Gives {@code textView} (a label, button, field...) the typeface and size of its kind. */
    public static void setTextViewStyle(Context context, TextView textView, TextViewUtils.TextViewTypes type) {
        if (textView == null || type == null) {
            return;
        }
        Context ctx = context != null ? context : textView.getContext();
        textView.setTypeface(Typeface.create(textView.getTypeface(), styleOf(type)));
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(sizeOf(type)));
    }

    /** Gives the floating label and hint of {@code layout} the typeface of its kind. */
    public static void setTextInputLayoutStyle(Context context, TextInputLayout layout, TextViewUtils.TextViewTypes type) {
        if (layout == null || type == null) {
            return;
        }
        layout.setTypeface(Typeface.create(Typeface.DEFAULT, styleOf(type)));
    }

    /** Screen readers read {@code description} for the field instead of its hint. */
    public static void setContentDescriptionWithOutHint(View view, String description, Context context) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setHintText(null);
                info.setContentDescription(description);
            }
        });
    }

    /** Screen readers read {@code description} followed by {@code hint}. */
    public static void setContentDescriptionWithHint(TextView view, String description, String hint, Context context) {
        if (view != null) {
            view.setContentDescription(TextUtils.isEmpty(hint) ? description : description + ", " + hint);
        }
    }

    /** Speaks {@code text} when a screen reader is on. */
    public static void announceScreensAccessibility(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled()) {
            activity.getWindow().getDecorView().announceForAccessibility(text);
        }
    }

    /** Puts the action bar's title in its middle. */
    public static void centerActionBarTitle(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        TextView title = new TextView(actionBar.getThemedContext());
        title.setText(actionBar.getTitle());
        title.setGravity(Gravity.CENTER);
        setTextViewStyle(activity, title, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBar.setCustomView(title, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    // ---- Screens, keyboard and device ----

    /** The transition of a screen opening over the current one: it slides up. */
    public static void makeScreenUpTransitionAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.common_slide_up_in, R.anim.common_stay);
        }
    }

    /** The transition of a screen closing: it slides down. */
    public static void makeScreenBackTransitionAnimation(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.common_stay, R.anim.common_slide_down_out);
        }
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the device can place phone calls. */
    public static boolean isTelephonyEnabled(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** A touch anywhere in {@code view} outside its text fields closes the keyboard. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupSurface(View view, Activity activity) {
        if (view == null || view instanceof EditText) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            hideSoftKeyboard(activity);
            return false;
        });
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupSurface(group.getChildAt(i), activity);
            }
        }
    }

    // ---- Images ----

    /** {@code url} with the images' refresh time, so images are fetched again after each refresh. */
    public static String generateImageUri(String url) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + "refresh=" + ImageRefreshTimeManager.getInstance().getRefreshTime();
    }

    /** Loads the image (GIFs animate) at {@code url} into {@code imageView}, the progress bar up meanwhile. */
    public static void setGifImageView(Context context, String url, ImageView imageView, ProgressBar progressBar) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Glide.with(context).load(generateImageUri(url)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                return false;
            }
        }).into(imageView);
    }

    /** The bitmap {@code imageView} shows, saved as a file to share; null when it shows none. */
    public static Uri getLocalBitmapUri(ImageView imageView) {
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        return drawable instanceof BitmapDrawable ? getLocalBitmapUri(((BitmapDrawable) drawable).getBitmap()) : null;
    }

    /** {@code bitmap} saved as a PNG file to share; null when it cannot be written. */
    public static Uri getLocalBitmapUri(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = DraviviaAplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : context.getCacheDir(), "share_image_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- Dates ----

    private static Date parse(String date, TimeZone zone) {
        if (date == null || date.length() < 10) {
            return null;
        }
        boolean withTime = date.length() >= 19;
        SimpleDateFormat format = new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : "yyyy-MM-dd", Locale.US);
        format.setTimeZone(zone);
        try {
            return format.parse(date.substring(0, withTime ? 19 : 10));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A backend date-time ("2024-05-01T10:30:00", device-local, or with a zone such as "Z" or
     * "+02:00" after the seconds); null when it is not one.
     */
    public static Date getDate(String date) {
        if (date != null && date.length() > 19) {
            String zone = date.substring(19).replaceFirst("^\\.\\d+", "");
            if (!zone.isEmpty()) {
                try {
                    return new SimpleDateFormat(DATE_TIME_PATTERN + "XXX", Locale.US).parse(date.substring(0, 19) + zone);
                } catch (ParseException ignored) {
                    // Not a zone: read the date-time as device-local.
                }
            }
        }
        return parse(date, TimeZone.getDefault());
    }

    /** A backend date-time read as written, any zone suffix left out. */
    public static Date getDateNoTimeZone(String date) {
        return parse(date, TimeZone.getDefault());
    }

    /** A backend date-time given in UTC, as the moment it is in the device's zone. */
    public static Date getDatetoDefaultTimeZone(String date) {
        return parse(date, TimeZone.getTimeZone("UTC"));
    }

    /** True when the end date of an offer or message has passed. */
    public static boolean isOfferOrMessageExpire(String endDate) {
        Date date = getDate(endDate);
        return date != null && date.before(new Date());
    }

    /** Now, as the backend writes date-times. */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date());
    }

    // ---- Orders ----

    /** True for the backend's "fulfil time too early or store closed" error. */
    public static boolean isOrderPreparationError(DraviviaException exception) {
        return exception != null && "ORDER_PREPARATION_TIME_ERROR".equalsIgnoreCase(exception.getErrorMessage());
    }

    /**
     * The recommendation status sent with an item added to an order. Items added here are ones the
     * user picked before any recommendation was shown: PRE.
     */
    public static String getRecommendationStatus(String itemId) {
        return "PRE";
    }

    // ---- Push notifications ----

    /**
     * Shows a push message as a notification. A message push opens the message; others open the
     * app. Open message and offer lists are told to refresh.
     */
    public static void generateNotification(Context context, String message, Map data) {
        Intent intent = new Intent(context, StarterActivity.class);
        if (data != null && data.containsKey("MessageID")) {
            intent = new Intent().setClassName(context, MESSAGE_DETAIL_ACTIVITY)
                    .putExtra("MessageID", String.valueOf(data.get("MessageID")))
                    .putExtra("is_push_notification_data", true);
        } else if (data != null && data.containsKey("OfferID")) {
            intent.putExtra("OfferID", String.valueOf(data.get("OfferID")));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.common_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify((int) (System.currentTimeMillis() & 0xFFFFFFF), builder.build());
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_MESSAGES_REFRESH));
    }

    /** The current order's type as the backend names it: DELIVERY when it has an address, else PICKUP. */
    public static String getOrderTypeOptionName() {
        return OrderManager.getOrderManagerInstance().getAddress() != null ? "DELIVERY" : "PICKUP";
    }

    /**
     * A loyalty offer as a list item: {@code item} (or a new item) filled from {@code offer}, with
     * {@code distributedOfferId} in place of the offer's own when given. A DYNAMIC or STATIC end
     * date is read in the default time zone, any other without one.
     */
    public static com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem getSelectedOffer(
            com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem item, String distributedOfferId,
            com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief offer) {
        com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem selected =
                item != null ? item : new com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentArrayItem();
        selected.distributedItemID = distributedOfferId != null ? distributedOfferId : offer.getDistributedOfferId();
        selected.itemID = offer.getOfferId();
        selected.offerId = offer.getOfferId();
        selected.itemTitle = offer.getTitle();
        selected.shortDescription = offer.getShortDescription();
        selected.longDescription = offer.getLongDescription();
        selected.itemSmallImage = offer.getSmallImage();
        selected.itemMediumImage = offer.getMediumImage();
        selected.itemStatus = offer.getStatus();
        selected.itemType = com.ce.android.base.app.adapters.MessageArrayAdaptor.AppContentItemType.OFFER;
        if (offer.getRedemptionEndDate() != null) {
            selected.itemRedemptionDate = "DYNAMIC".equals(offer.getRedemptionEndDateType()) || "STATIC".equals(offer.getRedemptionEndDateType())
                    ? getDatetoDefaultTimeZone(offer.getRedemptionEndDate()) : getDateNoTimeZone(offer.getRedemptionEndDate());
        }
        selected.redemptionEndDateType = offer.getRedemptionEndDateType();
        selected.itemUpdatedDate = getDate(offer.getDistributedDate());
        selected.universalOffer = offer.isUniversalOffer();
        selected.isLoyaltyOffer = offer.isLoyaltyOffer();
        selected.eligible = offer.isEligible();
        selected.redeemType = offer.getRedeemType();
        selected.purchaseTypes = offer.getPurchaseTypes();
        selected.offerCode = offer.getOfferCode();
        selected.codeFormat = offer.getCodeFormat();
        return selected;
    }
}
