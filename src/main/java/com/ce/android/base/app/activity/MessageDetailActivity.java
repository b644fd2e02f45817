/*
 * Shows one distributed message in detail and lets the user share or delete it. onCreate builds a
 * MessageDetailViewModel, registers observers for its detail, status-update and
 * activity-based-content results, and requests the message named in the launching intent. The
 * success callback fills the title and texts, shows either an image or a video web view, and marks
 * NEW messages as read. Sharing goes through a bottom sheet and, below Android 10, a storage
 * permission check, then posts to Facebook or Twitter; a successful post reported to
 * onSocialMediaResponse triggers an activity-based content request whose result may open
 * CheckInResultActivity. messageUpdateRequestMode and isRequestingActivityBasedContent record
 * which call is in flight, so the alert dialog's Retry button repeats the right one.
 */
package com.ce.android.base.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.LocationUtil;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.VideoEnabledWebChromeClient;
import com.ce.android.base.app.util.VideoEnabledWebView;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.blur.BlurDrawable;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.MessageDetailViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on inherited helpers such as displaySocialShareDialog, publishToTwitter and the custom
 * progress dialog methods, and on the enums SocialMediaType and SocialMediaResponseState, none of
 * which are declared in this class.
 */
@SuppressWarnings({"deprecation", "Convert2Lambda"})
public class MessageDetailActivity extends AbstractSocialShareBaseActivity {

    private static final String TAG = MessageDetailActivity.class.getSimpleName();

    // Request code passed to requestPermissions and compared in onRequestPermissionsResult, so
    // only the answer to this activity's storage request starts a share.
    private static final int REQUEST_EXTERNAL_STORAGE = 6969;

    // Created in setupFacebookShareDialog; onActivityResult forwards every result to it so the
    // share dialog's callback can run.
    CallbackManager callbackManager;
    // Kept as a field because the CONTINUE_SHARE dialog's CANCEL button reopens this same content
    // in web mode after postToFb has returned.
    ShareLinkContent linkContent;
    ShareDialog shareDialog;
    private LinearLayout viewShare;
    private LinearLayout viewDelete;
    private TextView txtShare;
    private TextView txtDelete;
    private TextView messageTitleTextView;
    private TextView messageContentTextView;
    private TextView messageDurationTextView;
    private ImageView messageImageView;
    private ProgressBar progressBar;
    private VideoEnabledWebView videoEnabledWebView;
    // Taken from the loaded response and sent as "MSG:" plus this id in activity-based content
    // requests, so it is null until a detail load succeeds.
    private String messageId;
    // Read from the intent extras (or the push-notification "MessageID" extra in onResume) and
    // used for every mark-as-read and delete request.
    private String distributedMessageId;
    // Built from the medium image, else the small image, in onDistributedMessageServiceSuccess;
    // postToTwitter downloads it when the image view yields no bitmap uri.
    private String imageUrl;

    private VideoEnabledWebChromeClient webChromeClient;
    private FrameLayout imageContainerRelativeLayout;
    private FrameLayout customViewContainer;
    // Index of this message in the app-wide message list, read in onResume; getInt yields 0 when
    // the extra is absent.
    private int msgPosition;
    // True when the activity was opened from a check-in result; it decides whether deleting also
    // removes the list entry and whether Back finishes or returns to MainActivity.
    private boolean is_from_check_in_result = false;
    // Set by getActivityBasedContent and cleared only on its success, so after a failure Retry
    // repeats the same event request.
    private boolean isRequestingActivityBasedContent = false;
    private String requestedActivityBasedEventName = null;
    // Set once the video web view is in use; onConfigurationChanged then re-injects CSS sized for
    // the new orientation.
    private boolean isVideoWebViewEnabled = false;
    private boolean isLoadingImage = false;
    // Set only by loadImage's completion listener; onDestroy recycles the shown bitmap only when
    // it is true.
    private boolean isImageLoaded = false;
    private BlurDrawable blurDrawable = null;
    private DraviviaAplication appContext;
    private final NestedScrollView relativeLayout = null;
    // Holds "READ" or "DELETED" for the last status update, and stays null until one is issued;
    // the status success handler and Retry branch on it.
    private String messageUpdateRequestMode;
    // Null until the first successful load; the share builders fall back to on-screen text and the
    // brand URL while it is null.
    private DistributedMessageResponse distributedMessageResponse = null;
    // Single listener for every alert dialog shown here. CONTINUE_SHARE appears when the Facebook
    // app is missing and its CANCEL button opens the web share dialog; NO_INTERNET and
    // GENERIC_ERROR dialogs end in the RETRY branch, which picks the call to repeat.
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent buttonEvent, CustomAlertDialog.CustomAlertDialogType type) {
            // Handle Custom Alert Dialog events.
            if (type == CustomAlertDialog.CustomAlertDialogType.CONTINUE_SHARE) {
                CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());
                switch (buttonEvent) {
                    case CANCEL:
                        shareDialog.show(linkContent, ShareDialog.Mode.WEB);
                        break;
                    default:
                        break;
                }
            } else if (type == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
                // Do nothing. Not using CUSTOM_ERROR in this activity.
            } else {
                CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());
                switch (buttonEvent) {
                    case DISMISS:
                        Log.v(TAG, "Custom Alert Dialog dismissed.");
                        // Do nothing.
                        break;
                    case RETRY:
                        Log.v(TAG, "Custom Alert Dialog retry clicked.");
                        // Checks run in this order because the content flag stays true until that
                        // request succeeds. A null mode means no status update was sent yet, so
                        // the failure was the detail load; "READ" reloads the detail, which marks
                        // it read again if still NEW. Example: tapping Delete offline sets mode
                        // "DELETED", so Retry calls messageDelete again.
                        if (isRequestingActivityBasedContent) {
                            // On Retry for check-in, repeat the checkin call.
                            getActivityBasedContent(requestedActivityBasedEventName);
                        } else if (messageUpdateRequestMode == null) {
                            getDistributedMessageDetail();
                        } else if (messageUpdateRequestMode.equalsIgnoreCase("READ")) {
                            getDistributedMessageDetail();
                        } else if (messageUpdateRequestMode.equalsIgnoreCase("DELETED")) {
                            messageDelete(distributedMessageId);
                        } else {
                            getDistributedMessageDetail();
                        }
                        break;
                }
            }
        }
    };
    // Remembered in a field because the permission answer arrives later in
    // onRequestPermissionsResult and must still know which network to post to.
    private ShareOptionFragmentBottom.SocialShareType socialShareType = ShareOptionFragmentBottom.SocialShareType.CANCEL;
    // Receives the bottom sheet's choice; any choice except CANCEL goes through the permission
    // check before posting.
    private final ShareOptionFragmentBottom.ShareOptionActionListener shareOptionActionListener = socialShareType -> {
        MessageDetailActivity.this.socialShareType = socialShareType;
        if (socialShareType == ShareOptionFragmentBottom.SocialShareType.CANCEL) {
            Log.v(TAG, "Social share dialog canceled.");
        } else {
            checkForExternalStoragePermissions();
        }
    };
    private MessageDetailViewModel messageDetailViewModel;

    // On Android 10 and later posts at once. Below that, if either the read or the write
    // permission is missing, both are requested and posting waits for onRequestPermissionsResult;
    // otherwise it posts directly.
    private void checkForExternalStoragePermissions() {
        /*
         * Storage permissions are only checked below Android 10 (Q).
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            processSocialShareItem(socialShareType);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        } else {
            Log.v(TAG, "External Storage Permissions granted.");
            processSocialShareItem(socialShareType);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // Both results must be granted, indexed in the order they were requested (read, then
            // write); the length check covers an empty or short result array, which falls through
            // to the toast like a denial.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "External Storage Permissions granted.");
                processSocialShareItem(socialShareType);
            } else {
                Toast.makeText(this, getResources().getString(R.string.custom_dialog_alert_storage_permissions_not_granted_text), Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Dispatches to the network-specific poster; CANCEL only logs, since the listener has already
    // filtered it out on the normal path.
    private void processSocialShareItem(ShareOptionFragmentBottom.SocialShareType socialShareType) {
        switch (socialShareType) {
            case FACEBOOK:
                postToFb();
                break;
            case TWITTER:
                postToTwitter();
                break;
            case CANCEL:
                Log.v(TAG, "Social share dialog canceled.");
                break;
        }
    }

    /**
     * Sets or clears the given window flags.
     *
     * @param activity activity whose window is changed
     * @param bits     window flags
     * @param on       true to set the flags, false to clear them
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_details_card);

        // Lets the layout extend under the status bar; clearing the translucent flag and setting a
        // transparent colour makes the content show through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The factory passes the application's network service into the view model's constructor;
        // the unchecked cast is needed because create is generic in the requested class.
        messageDetailViewModel = ViewModelUtils.activityViewModel(this, MessageDetailViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new MessageDetailViewModel(DraviviaAplication.getApplicationNetworkService());
            }
        });
        // inits must run before setupFontFamily and setupClickEvents, which use the views it looks
        // up, and the Facebook dialog is set up before any share can start.
        setupActionBar();
        inits();
        setupFontFamily();
        setupFacebookShareDialog();
        getDistributedMessageDetail();
        setupClickEvents();
        observeMessageDetails();
        observeMessageStatusUpdate();
        observeActivityBasedContent();
    }

    // Title caps follow the global setting here; onDistributedMessageServiceSuccess can later
    // force caps on when the brand asks for upper-case message titles.
    private void setupFontFamily() {
        CommonUtils.setTextViewStyle(getApplicationContext(), messageTitleTextView, TextViewUtils.TextViewTypes.TITLE_ALTERNATE);
        messageTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
        CommonUtils.setTextViewStyle(getApplicationContext(), messageContentTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), messageDurationTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtShare, TextViewUtils.TextViewTypes.SHARE_MSG_DETAILS_ACTIONS);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtDelete, TextViewUtils.TextViewTypes.SHARE_MSG_DETAILS_ACTIONS);
    }

    // Looks up every view this activity uses; only the image view is null-checked, so the other
    // ids must exist in message_details_card.
    private void inits() {
        appContext = DraviviaAplication.getDraviviaAplicationInstance();
        messageTitleTextView = findViewById(R.id.message_title);
        messageContentTextView = findViewById(R.id.message_detail);
        messageDurationTextView = findViewById(R.id.message_duration);
        messageImageView = findViewById(R.id.message_image);
        if (messageImageView != null) {
            messageImageView.setContentDescription(getString(R.string.accessibility_detail_item_page_view));
        }
        viewShare = findViewById(R.id.view_share);
        viewDelete = findViewById(R.id.view_delete);
        txtShare = findViewById(R.id.txt_share);
        txtDelete = findViewById(R.id.txt_delete);
        // Underlines the Share and Delete labels so they read as tappable text.
        txtShare.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtDelete.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        progressBar = findViewById(R.id.progress_message_details);
        videoEnabledWebView = findViewById(R.id.message_web_view_video);
        // Transparent background so the web view does not hide what is behind it before content
        // loads.
        videoEnabledWebView.setBackgroundColor(0x00000000);
        customViewContainer = findViewById(R.id.message_custom_view_container);
        imageContainerRelativeLayout = findViewById(R.id.message_detail_image_container_frame_layout);
    }

    // A successful share reports SUCCESS to onSocialMediaResponse, which starts the
    // "socialmedia:fb" content request, and shows a toast; errors are only logged and cancel does
    // nothing.
    private void setupFacebookShareDialog() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.SUCCESS);
                Toast.makeText(MessageDetailActivity.this, getString(R.string.toast_publish_to_facebook_success_message), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("SHARE ERROR", error.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void setupClickEvents() {
        // Share button was pressed.
        viewShare.setOnClickListener(view -> displaySocialShareDialog(shareOptionActionListener));
        // Delete Button was pressed.
        viewDelete.setOnClickListener(view -> messageDelete(distributedMessageId));
    }

    // Clears both titles so only the custom back arrow shows; its tap arrives in
    // onOptionsItemSelected as android.R.id.home.
    private void setupActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_message_details);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the back button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            toolbar.setTitle("");
            actionBar.setTitle("");
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.nav_back));
        }
    }

    // Link is the share URL when non-empty, else the brand URL. The quote is share title or
    // on-screen title, newline, share short description or on-screen content, then the share
    // sentence if any, then a newline. Example: title "Sale", no short description, content "50%
    // off", sentence "Join" gives "Sale\n50% off \nJoin \n".
    private void postToFb() {
        String link = "";
        if (distributedMessageResponse != null && distributedMessageResponse.getShareURL() != null && !distributedMessageResponse.getShareURL().equalsIgnoreCase("")) {
            link = distributedMessageResponse.getShareURL();
        } else {
            link = getTheBrandURL();
        }
        String msg = "";
        if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")) {
            msg = distributedMessageResponse.getShareTitle() + "\n";
        } else {
            msg = messageTitleTextView.getText().toString() + "\n";
        }
        if (distributedMessageResponse != null && distributedMessageResponse.getShareShortDesc() != null && !distributedMessageResponse.getShareShortDesc().equalsIgnoreCase("")) {
            msg = msg + distributedMessageResponse.getShareShortDesc() + " \n";
        } else {
            msg = msg + messageContentTextView.getText().toString() + " \n";
        }
        if (distributedMessageResponse != null && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
            msg = msg + distributedMessageResponse.getShareSentence() + " ";
        }
        msg = msg + "\n";
        // When ShareDialog cannot show link content nothing is posted. With the Facebook app
        // installed the native dialog opens; otherwise the CONTINUE_SHARE alert is shown and its
        // listener may open web mode using the stored linkContent.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .setQuote(msg)
                    .build();
            if (checkFacebookAppInstalled()) {
                shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CONTINUE_SHARE, null, false);
            }
        }
    }

    // getPackageInfo throws NameNotFoundException when the package is not installed, which maps to
    // false.
    private boolean checkFacebookAppInstalled() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo fbPkgInfo = pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            if (fbPkgInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    // Picks the tweet text from share title and share sentence, each treated as missing when null
    // or empty. Example: empty share title, sentence "Join now", title "Sale" gives "Sale Join
    // now"; both missing gives just "Sale". With no response loaded the text stays empty and
    // shareTitle is only "\n".
    private void postToTwitter() {
        String message = "";
        if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")
                && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
            message = distributedMessageResponse.getShareTitle() + " " + distributedMessageResponse.getShareSentence();
        } else if (distributedMessageResponse != null && distributedMessageResponse.getShareTitle() != null && !distributedMessageResponse.getShareTitle().equalsIgnoreCase("")
                && (distributedMessageResponse.getShareSentence() == null || distributedMessageResponse.getShareSentence().equalsIgnoreCase(""))) {
            message = distributedMessageResponse.getShareTitle();
        } else if (distributedMessageResponse != null && (distributedMessageResponse.getShareTitle() == null || distributedMessageResponse.getShareTitle().equalsIgnoreCase(""))
                && distributedMessageResponse.getShareSentence() != null && !distributedMessageResponse.getShareSentence().equalsIgnoreCase("")) {
            message = distributedMessageResponse.getTitle() + " " + distributedMessageResponse.getShareSentence();
        } else if (distributedMessageResponse != null && (distributedMessageResponse.getShareTitle() == null || distributedMessageResponse.getShareTitle().equalsIgnoreCase(""))
                && (distributedMessageResponse.getShareSentence() == null || distributedMessageResponse.getShareSentence().equalsIgnoreCase(""))) {
            message = distributedMessageResponse.getTitle();
        }
        final String shareTitle = message + "\n";
        String link = "";
        if (distributedMessageResponse != null && distributedMessageResponse.getShareURL() != null && !distributedMessageResponse.getShareURL().equalsIgnoreCase("")) {
            link = distributedMessageResponse.getShareURL();
        } else {
            link = getTheBrandURL();
        }
        final String contentUrl = link;
        // First tries the bitmap already shown in the image view; when that gives no uri it
        // downloads imageUrl behind a progress dialog and publishes from the completion callback.
        // A failed or cancelled download only closes the dialog and posts nothing.
        Uri uri = CommonUtils.getLocalBitmapUri(messageImageView);
        if (uri != null) {
            try {
                publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(), shareTitle, uri, contentUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.v(TAG, "Exception Occurred: " + e.getMessage());
                Toast.makeText(this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            showProgressDialog(getString(R.string.prog_title_post_twitter));
            ImageLoader.getInstance().loadImage(CommonUtils.generateImageUri(imageUrl), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Uri uri = CommonUtils.getLocalBitmapUri(loadedImage);
                    stopProgressDialog();
                    try {
                        publishToTwitter(appContext.getBrand().getTwitterConsumerKey(), appContext.getBrand().getTwitterConsumerSecret(), shareTitle, uri, contentUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Log.v(TAG, "Exception Occurred: " + e.getMessage());
                        Toast.makeText(MessageDetailActivity.this, "Exception Occurred: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    stopProgressDialog();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    super.onLoadingCancelled(imageUri, view);
                    stopProgressDialog();
                }
            });
        }
    }

    // The default is kept when there is no brand or its URL is null; an empty brand URL is
    // returned as is.
    private String getTheBrandURL() {
        String brandUrl = "http://www.brand.example";
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().getBrandUrl() != null) {
            brandUrl = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getBrandUrl();
        }
        return brandUrl;
    }

    private void showProgressDialog(String message) {
        showCustomProgressDialog(message);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    // The event name and flag are recorded before the connectivity check, so Retry on the
    // NO_INTERNET dialog repeats this request. Example: event "socialmedia:fb" with messageId
    // "123" sends the map {"socialmedia:fb": ["MSG:123"]}.
    private void getActivityBasedContent(String eventName) {
        isRequestingActivityBasedContent = true;
        requestedActivityBasedEventName = eventName;

        if (CommonUtils.isConnectionAvailable(this)) {

            Location location = LocationUtil.getInstance().getLastKnownLocation();

            // Falls back to the app's default location when no last known fix exists, so the
            // request always carries coordinates.
            if (location == null) {
                location = DraviviaAplication.getDraviviaAplicationInstance().getDefaultLocation();
            }

            ArrayList<String> data = new ArrayList<>();
            data.add("MSG:" + messageId);
            HashMap<String, ArrayList<String>> hashParams = new HashMap<>();
            hashParams.put(eventName, data);

            int authTokennn = 0;
            if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                authTokennn = 0;
            } else {
                authTokennn = 1;
            }

            ActivityBasedContentRequest activityBasedContentRequest = new ActivityBasedContentRequest(DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), CommonUtils.getCurrentDateTime(), hashParams);
            // The client id is attached only when no authentication session exists.
            if (authTokennn != 0) {
                activityBasedContentRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
            } else {
                SharedPreferences sp = getSharedPreferences("myPreference", Context.MODE_PRIVATE);
                sp.getString("access_token", "");
            }
            messageDetailViewModel.getActivityBasedContent(activityBasedContentRequest);
            // Closed again by either activity-based content callback.
            showProgressDialog(getString(R.string.prog_title_app_content));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * facebook callbackManager takes care of activity result
     *
     * @param requestCode - request code
     * @param resultCode  - result code
     * @param data        - intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding to callbackManager is what delivers the Facebook share dialog's result to the
        // callback registered in setupFacebookShareDialog.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSocialMediaResponse(final SocialMediaType socialMediaType, final SocialMediaResponseState socialMediaResponseState) {
        Log.v(TAG, "[onSocialMediaResponse] Received Social Media response:Type::" + socialMediaType + " ::State::" + socialMediaResponseState);
        switch (socialMediaType) {
            case FB:
                if (socialMediaResponseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:fb");
                }
                break;
            case TWITTER:
                if (socialMediaResponseState == SocialMediaResponseState.SUCCESS) {
                    getActivityBasedContent("socialmedia:tw");
                }
                break;
        }
    }

    //Pause
    @Override
    public void onPause() {
        // Location updates stop here and restart in onResume; the web view is paused along with
        // the activity.
        LocationUtil.getInstance().stopLocationUpdates();
        super.onPause();
        videoEnabledWebView.onPause();
    }

    //Stop
    @Override
    protected void onStop() {
        super.onStop();
    }

    // Release memory when activity destroyed
    @Override
    public void onDestroy() {
        appContext.unbindService(8);
        appContext.unbindService(9);

        if (blurDrawable != null) {
            blurDrawable.recycleBitmaps();
            blurDrawable = null;
        }
        if (relativeLayout != null) {
            BlurDrawable old = (BlurDrawable) relativeLayout.getBackground();
            relativeLayout.setBackgroundResource(0);
            if (old != null) {
                old.setCallback(null);
                old.recycleBitmaps();
            }
        }

        // Detaching the drawable with setImageResource(0) before recycling keeps the view from
        // drawing a recycled bitmap; GIF URLs are skipped, and the bitmap is recycled only when
        // loadImage's completion listener set isImageLoaded.
        if (messageImageView != null) {
            if (imageUrl != null && !imageUrl.endsWith("gif")) {
                BitmapDrawable oldImageView = (BitmapDrawable) messageImageView.getDrawable();
                messageImageView.setImageResource(0);
                if (oldImageView != null) {
                    oldImageView.setCallback(null);
                    if (isImageLoaded) {
                        oldImageView.getBitmap().recycle();
                    }
                }
            }
        }
        Log.v(TAG, "Destroying Message Detail Activity.");
        super.onDestroy();
    }

    // Requests only when the intent carries "distributed_message_id"; push launches use the
    // "MessageID" extra handled in onResume instead. Offline it shows NO_INTERNET, whose Retry
    // returns here while no status update mode is set.
    private void getDistributedMessageDetail() {
        Bundle bundle = null;
        bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.containsKey("distributed_message_id")) {
            if (CommonUtils.isConnectionAvailable(this)) {
                distributedMessageId = bundle.getString("distributed_message_id");
                messageDetailViewModel.getMessageDetails(distributedMessageId);
                showProgressDialog(getString(R.string.prog_title_get_distribute_msg_info));
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    //Resume
    @Override
    protected void onResume() {
        // The session check comes first: with no session the user is sent to sign-in according to
        // the brand's login flow and the activity finishes before location updates start.
        super.onResume();
        videoEnabledWebView.onResume();
        Log.d(TAG, "OnResume Message Detail Activity.");
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
            // The User Session is lost or user has not logged-in.
            Log.d(TAG, "[OnResume] No user session.");
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.DEFAULT) {
                // Login flow is default.
                Intent signInIntent = new Intent(this, SignInActivity.class);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                startActivity(signInIntent);
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getLoginFlow() == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {
                // Login flow is home screen first.
                Intent callAppLaunchIntent = new Intent().setAction("open_sign_in");
                LocalBroadcastManager.getInstance(this).sendBroadcast(callAppLaunchIntent);
            }
            finish();
            return;
        }
        Bundle bundle = null;
        bundle = this.getIntent().getExtras();
        // Extras are re-read on every resume, so a push-notification launch requests the message
        // detail again each time the activity resumes.
        if (bundle != null) {
            is_from_check_in_result = bundle.getBoolean("from_checkin_result", false);
            msgPosition = bundle.getInt("checkin.result.position");
            if (bundle.containsKey("is_push_notification_data") && bundle.getBoolean("is_push_notification_data")) {
                distributedMessageId = bundle.getString("MessageID");
                messageDetailViewModel.getMessageDetails(bundle.getString("MessageID"));
                showProgressDialog(getString(R.string.prog_title_get_distribute_msg_info));
            }
        }
        LocationUtil.getInstance().startLocationUpdates();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "[VideoPlayer:onConfigurationChanged()]");
        // getCSS depends on the current display size, so re-injecting after rotation switches the
        // video box between portrait and landscape sizing.
        if (isVideoWebViewEnabled) {
            // Inject CSS again.
            injectCSS();
        } else if (isLoadingImage) {
            final Handler mHandler = new Handler();

            mHandler.postDelayed(() -> {

            }, 150);
        }
        CommonUtils.centerActionBarTitle(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's back arrow behaves exactly like the system Back key.
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isBottomTabMenuEnabled()) {
            finish();
        } else {
            if (webChromeClient != null && webChromeClient.onBackPressed()) {
                if (videoEnabledWebView.canGoBack()) {
                    videoEnabledWebView.goBack();
                } else {
                    videoEnabledWebView.reload();
                }
            } else {
                if (is_from_check_in_result) {
                    finish();
                } else {
                    backToHome();
                }
            }
        }
    }

    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
    // activities above it instead of stacking a new one.
    private void backToHome() {
        // Making previous activity top of the stack
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    // The mode is set only when the request is sent, but the refresh broadcast carrying the
    // message id goes out online or offline.
    private void messageMarkAsRead(String distributedMessageId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest = new DistributedMessageStatusUpdateRequest(distributedMessageId, "READ");
            messageDetailViewModel.getMessageStatusUpdate(distributedMessageStatusUpdateRequest);
            messageUpdateRequestMode = "READ";
            showProgressDialog(getString(R.string.prog_title_mark_as_read));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
        // Broadcast to refresh messages screen
        Intent msgOrOfferUpdateIntent = new Intent().setAction("messages_offers_update");
        msgOrOfferUpdateIntent.putExtra("extra_key_for_message_id", distributedMessageId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(msgOrOfferUpdateIntent);
    }

    // The mode is set to "DELETED" in the offline branch too, so the NO_INTERNET dialog's Retry
    // runs the delete again.
    private void messageDelete(String distributedMessageId) {
        if (CommonUtils.isConnectionAvailable(this)) {
            DistributedMessageStatusUpdateRequest distributedMessageStatusUpdateRequest = new DistributedMessageStatusUpdateRequest(distributedMessageId, "DELETED");
            messageDetailViewModel.getMessageStatusUpdate(distributedMessageStatusUpdateRequest);

            messageUpdateRequestMode = "DELETED";
            showProgressDialog(getString(R.string.prog_title_delete_msg));
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            messageUpdateRequestMode = "DELETED";
        }
    }

    // Needs distributedMessageResponse to be loaded, since it reads the medium image from it; on
    // failure the default store image is shown in place.
    private void loadImage() {
        isLoadingImage = true;
        ImageLoader.getInstance()
                .displayImage(CommonUtils.generateImageUri(distributedMessageResponse.getMediumImage()), messageImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Log.v(TAG, "[MessageDetailActivity:onDistributedMessageServiceSuccess:ImageLoader]Image Loaded:" + imageUri);
                        isImageLoaded = true;
                        progressBar.setVisibility(View.GONE);
                        messageImageView.setVisibility(View.VISIBLE);
                        messageImageView.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        progressBar.setVisibility(View.GONE);
                        messageImageView.setVisibility(View.VISIBLE);
                        messageImageView.setImageResource(R.drawable.img_store_default);
                    }
                });
    }

    private String getWebViewContent(String longDescription) {
        final String url = "<html><head><style type=\"text/css\">" + getCSS() + "</style></head><body style=\"background-color:transparent\"><div class=\"video-container\" style=\"background-color:transparent\">"
                + longDescription + "</div><script>document.getElementsByTagName('iframe')[0].setAttribute('allowtransparency', 'true');" +
                "var checkurl = document.getElementsByTagName('iframe')[0].src;var isyoutube = checkurl.search(\"youtube\");var isvimeo = checkurl.search(\"vimeo\");" +
                "if (isyoutube > 0 || isvimeo > 0) {var value = document.getElementsByTagName('iframe')[0].src;var info = \"?showinfo = 0\";var embedUrl = value + info;" +
                "document.getElementsByTagName('iframe')[0].src = embedUrl + \"&modestbranding=1\";" +
                "var final = document.getElementsByTagName('iframe')[0].src;}</script></body></html>";
        return url;
    }

    // Orientation is judged by comparing width and height: portrait gets 200px padding and a 200px
    // height, landscape 280px padding and 100% height. A square display counts as landscape
    // because x < y is false.
    private String getCSS() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        String paddingTop = "200px";
        String height = "200px";

        if (size.x < size.y) {
            // Assume Portrait

            paddingTop = "200px";
            height = "200px";
        } else {
            // Assume Landscape

            paddingTop = "280px";
            height = "100%";
        }
        return "body {margin: 0px;}.video-container {position: relative;padding-bottom: 0;padding-top: "
                + paddingTop + ";height: 0;overflow: hidden;}.video-container iframe,.video-container object,.video-container embed "
                + "{position: absolute;top: 0;left: 0;width: 100%;height: " + height + ";}";
    }

    // Each call appends another style element, and the later one wins by cascade order; the CSS
    // has no single quotes, so it fits inside the single-quoted JavaScript string.
    private void injectCSS() {
        videoEnabledWebView.loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = '" + getCSS() + "';" +
                "parent.appendChild(style)" +
                "})()");
    }

    // The parameter holds page HTML, not an address. The image view is hidden, the full-screen
    // callback adds FULLSCREEN and KEEP_SCREEN_ON with low-profile system UI and removes them on
    // exit, and JavaScript is enabled so the embedded script and injectCSS can run.
    private void setUpWebViewForVideo(String url) {
        isVideoWebViewEnabled = true;
        messageImageView.setVisibility(View.GONE);
        videoEnabledWebView.setBackgroundColor(0x00000000);
        videoEnabledWebView.setVisibility(View.VISIBLE);
        webChromeClient = new VideoEnabledWebChromeClient(imageContainerRelativeLayout, customViewContainer);
        webChromeClient.setOnToggledFullscreen(fullscreen -> {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        });
        videoEnabledWebView.setWebChromeClient(webChromeClient);
        videoEnabledWebView.setWebViewClient(new InsideWebViewClient());
        videoEnabledWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when expired and goes to the network
        // only when nothing is cached.
        videoEnabledWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The base URL follows the content: Vimeo when the HTML mentions vimeo.com, YouTube
        // otherwise.
        String baseUrl = "http://youtube.com/";
        if (url.contains("vimeo.com")) {
            baseUrl = "http://vimeo.com/";
        }
        videoEnabledWebView.loadDataWithBaseURL(baseUrl, url, "text/html", "UTF-8", null);
    }

    // Hands sign-in to whatever receives "open_sign_in" and closes this screen.
    private void goToSignInActivity() {
        // Call the first screen handler so that it goes back to sign in
        // screen.
        Intent callAppLaunchIntent = new Intent().setAction("open_sign_in");
        LocalBroadcastManager.getInstance(this).sendBroadcast(callAppLaunchIntent);
        finish();
    }

    // Tells the messages list to reload after a read or delete, or after new activity-based
    // content arrives.
    private void broadcastToRefreshMessageFragment() {
        // Broadcast to refresh messages screen
        Intent msgOrOfferUpdateIntent = new Intent().setAction("com.ce.android.base.app.fragment.messages_fragment.action_detail_view_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(msgOrOfferUpdateIntent);
    }

    // Apply screen transition animations when starting or finishing activities.

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    // Either.Left carries the loaded message and Either.Right the error.
    private void observeMessageDetails() {
        messageDetailViewModel.getMessageDetailLiveData().observe(this, result -> {
            if (result instanceof Either.Left) {
                onDistributedMessageServiceSuccess(((Either.Left<DistributedMessageResponse, DraviviaException>) result).component1());
            } else if (result instanceof Either.Right) {
                onDistributedMessageServiceError(((Either.Right<DistributedMessageResponse, DraviviaException>) result).component1());
            }
        });
    }

    private void observeMessageStatusUpdate() {
        // Status updates arrive wrapped in an event; a null result matches neither instanceof
        // test, so an event whose content is not returned does nothing.
        messageDetailViewModel.getMessageStatusUpdateLiveData().observe(this, booleanEvent -> {
            if (booleanEvent != null) {
                Either<Boolean, DraviviaException> result = booleanEvent.getContentIfNotHandled();
                if (result instanceof Either.Left) {
                    boolean b = ((Either.Left<Boolean, DraviviaException>) result).component1();
                    onDistributedMessageUpdateStatusSuccess(b);
                } else if (result instanceof Either.Right) {
                    onDistributedMessageUpdateStatusError(((Either.Right<Boolean, DraviviaException>) result).component1());
                }
            }
        });
    }

    private void observeActivityBasedContent() {
        messageDetailViewModel.getActivityBasedContentLiveData().observe(this, result -> {
            if (result instanceof Either.Left) {
                onActivityBasedContentServiceSuccess(((Either.Left<ActivityBasedContentResponse, DraviviaException>) result).component1());
            } else if (result instanceof Either.Right) {
                onActivityBasedContentServiceError(((Either.Right<ActivityBasedContentResponse, DraviviaException>) result).component1());
            }
        });
    }

    // Runs on the main thread through the observer. When neither image is present, imageUrl keeps
    // its earlier value, null on first load. A long description with an iframe from YouTube or
    // Vimeo switches to the video web view; otherwise it is shown as text and setGifImageView
    // loads imageUrl. Share is hidden for private or untyped messages, and messageId is set last.
    public void onDistributedMessageServiceSuccess(DistributedMessageResponse distributedMessageResponse) {
        stopProgressDialog();
        if (distributedMessageResponse != null) {
            this.distributedMessageResponse = distributedMessageResponse;

            messageTitleTextView.setText(CommonUtils.getFormattedText(distributedMessageResponse.getTitle()));
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isMessagesTitleUpperCase()) {
                messageTitleTextView.setAllCaps(true);
            }
            messageContentTextView.setText(distributedMessageResponse.getShortDescription());


            if ((distributedMessageResponse.getMediumImage() != null)) {
                imageUrl = CommonUtils.generateImageUri(distributedMessageResponse.getMediumImage());
            } else if ((distributedMessageResponse.getSmallImage() != null)) {
                imageUrl = CommonUtils.generateImageUri(distributedMessageResponse.getSmallImage());
            }

            boolean isBlurEnabled = DraviviaAplication.getDraviviaAplicationInstance().isBlurDetailViewBackground();

            Log.d(TAG, "Is blur enabled : " + isBlurEnabled);

            if (distributedMessageResponse.getLongDescription() != null && distributedMessageResponse.getLongDescription().contains("<iframe")
                    && (distributedMessageResponse.getLongDescription().contains("vimeo.com") || distributedMessageResponse.getLongDescription().contains("youtube.com"))) {
                setUpWebViewForVideo(getWebViewContent(distributedMessageResponse.getLongDescription()));
            } else {
                if (messageImageView.getVisibility() == View.GONE) {
                    messageImageView.setVisibility(View.VISIBLE);
                }

                messageDurationTextView.setText(distributedMessageResponse.getLongDescription());

                // Now loading image
                CommonUtils.setGifImageView(getApplicationContext(), imageUrl, messageImageView, progressBar);
            }
            // Only NEW messages are marked read, which starts a status update and sets the mode to
            // "READ".
            if (distributedMessageResponse.getStatus().equalsIgnoreCase("NEW")) {
                messageMarkAsRead(distributedMessageId);
            }
            if (distributedMessageResponse.getMessageType() == null || ((distributedMessageResponse.getMessageType() != null) && distributedMessageResponse.getMessageType().equalsIgnoreCase("PRIVATE"))) {
                viewShare.setVisibility(View.GONE);
            }

            messageId = distributedMessageResponse.getMessageId();

        } else {
            // A null response is treated as a failed load: toast and close.
            Toast.makeText(getApplicationContext(), "Message detail loading failed.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public void onDistributedMessageServiceError(DraviviaException exception) {
        stopProgressDialog();
        Log.v(TAG, "Exception Occurred:: " + exception.getErrorMessage());

        // invalid_token and unauthorized mean the session is no longer valid, so the user goes to
        // sign-in unless session clearing is already under way; every other error shows the
        // generic dialog with Retry.
        if (!exception.getErrorDescription().equalsIgnoreCase("invalid_token") && !exception.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            // Show Generic Error alert dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        } else {
            if (!DraviviaAplication.getDraviviaAplicationInstance().isServerAuthSessionCleared()) {
                // Not in the process of clearing session.
                goToSignInActivity();
            }
        }
    }

    // On a confirmed delete it toasts, drops the entry from the app-wide list when opened from a
    // check-in result and the position is in range, broadcasts a refresh and finishes; a false
    // result only closes the progress dialog. Example: list size 3 with msgPosition 3 removes
    // nothing, msgPosition 2 removes the last entry.
    public void onDistributedMessageUpdateStatusSuccess(Boolean booleanResponse) {
        stopProgressDialog();
        if (messageUpdateRequestMode.equalsIgnoreCase("DELETED")) {
            if (booleanResponse) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_message_deleted_successfully_message), Toast.LENGTH_SHORT).show();

                if (is_from_check_in_result && (appContext.getMessageList().size() > msgPosition)) {
                    List<DistributedMessageResponse> messageList = appContext.getMessageList();
                    messageList.remove(msgPosition);
                    // Set latest List
                    appContext.setMessageList(messageList);
                }

                // As the message was deleted, we should refresh messages list.
                // Broadcast to refresh messages screen
                broadcastToRefreshMessageFragment();
                finish();
            }
        } else if (messageUpdateRequestMode.equalsIgnoreCase("READ")) {
            Log.v(TAG, "Message status changed to read.");
            broadcastToRefreshMessageFragment();
        }
    }

    // Retry on this dialog re-sends according to messageUpdateRequestMode, so a failed delete is
    // repeated as a delete.
    public void onDistributedMessageUpdateStatusError(DraviviaException exception) {
        stopProgressDialog();
        Log.v(TAG, "Message Update to " + messageUpdateRequestMode + "failed. \nException Occurred:: " + exception.getErrorMessage());
        // Show Generic Error alert dialog
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }


    // Clearing the flag first means a later Retry no longer repeats this request. Both app-wide
    // lists are replaced, and CheckInResultActivity opens only when either holds something,
    // labelled "Twitter" for the "socialmedia:tw" event and "Facebook" for any other.
    public void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse activityBasedContentResponse) {
        stopProgressDialog();
        isRequestingActivityBasedContent = false;

        appContext.setMessageList(activityBasedContentResponse.getMessageList().getMessages());
        appContext.setOfferList(activityBasedContentResponse.getOfferList().getOffers());
        if (!appContext.getMessageList().isEmpty() || !appContext.getOfferList().isEmpty()) {
            Intent intent = new Intent(this, CheckInResultActivity.class);
            intent.putExtra("cameFrom", "message");
            intent.putExtra("postId", distributedMessageId);
            intent.putExtra("socialMediaName", "socialmedia:tw".equals(requestedActivityBasedEventName) ? "Twitter" : "Facebook");
            startActivity(intent);
        }
        broadcastToRefreshMessageFragment();

    }

    // Unlike the message-detail error, auth errors go to sign-in without checking whether session
    // clearing is in progress; the content flag stays true, so the generic dialog's Retry repeats
    // this request.
    public void onActivityBasedContentServiceError(DraviviaException exception) {
        stopProgressDialog();
        Log.d(TAG, "Check in result loading failed");
        // Handle different errors. If the error is due to session mismatch, log-off user.
        if (!exception.getErrorDescription().equalsIgnoreCase("invalid_token") && !exception.getErrorDescription().equalsIgnoreCase("unauthorized")) {
            // Show Generic Error alert dialog
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        } else {
            goToSignInActivity();
        }
    }

    // Hides the progress bar once the video page finishes loading, and loads every followed link
    // inside this same web view; returning true marks the navigation as handled here.
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
