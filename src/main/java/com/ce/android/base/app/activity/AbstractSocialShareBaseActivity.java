/*
 * Base activity that shares a link to Twitter or Facebook and reports the outcome to subclasses
 * through onSocialMediaResponse. Twitter sharing opens the web tweet intent with the title and
 * URL, and the returned result code decides between success and cancel. Facebook sharing logs in
 * if there is no current token, then runs a Graph request that fetches an image, title and
 * description for the content URL. It then shows a composer dialog and posts the confirmed text to
 * the user's feed. The share fields and the two sharing flags carry state across these
 * asynchronous steps, so each publish call sets them before any callback reads them.
 * onActivityResult must keep forwarding to the CallbackManager, or the login callback never fires.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomFacebookComposerDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * This Class provides abstraction for social media sharing methods.
 * Social Media integration can be done by calling,
 * <code>displaySocialShareDialog(ShareOptionFragmentBottom.ShareOptionActionListener)</code>
 * before show social media dialog setup shareOptionActionListener functions
 * facebook sharing can be initiated by calling,
 * <code>publishToFacebook(String, String, Uri, String)</code>
 */
public abstract class AbstractSocialShareBaseActivity extends RootActivity {
    private static final String TAG = "AbstractSocialShareBaseActivity";
    /**
     * Request code sent with the tweet intent; onActivityResult matches it to tell the Twitter
     * result apart from Facebook login results.
     */
    private static final int TWITTER_SHARE_REQUEST = 7001;
    /**
     * Stays null until the first Facebook share attempt, and onActivityResult skips forwarding
     * while it is null.
     */
    CallbackManager callbackManager = null;
    private String socialShareTitleText;
    private String socialShareDescriptionText;
    private Uri socialShareImageUri;
    private String socialShareContentURL;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    /**
     * Set when a Facebook share starts and cleared only when the feed post is sent, so RETRY on
     * the no-internet alert restarts only a share that is still pending.
     */
    private boolean isSharingViaFB = false;
    /**
     * Guards onActivityResult so each tweet intent reports at most one response.
     */
    private boolean isSharingViaTwitter = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers app activation with the Facebook app events logger using the app id string
        // resource, on every creation of the activity, including recreation.
        AppEventsLogger.activateApp(getApplication(), getString(R.string.app_id));
        Log.v(TAG, "[AbstractSocialShareBaseActivity]onCreate.");
    }

    /**
     * publish to twitter
     *
     * @param twitterConsumerKey
     * @param twitterConsumerSecret
     * @param shareTitleText
     * @param shareImageUri
     * @param contentURL
     * @throws MalformedURLException
     */
    public void publishToTwitter(@NonNull String twitterConsumerKey, @NonNull String twitterConsumerSecret, @NonNull String shareTitleText, @Nullable Uri shareImageUri, @NonNull String contentURL) throws MalformedURLException {
        this.twitterConsumerKey = twitterConsumerKey;
        this.twitterConsumerSecret = twitterConsumerSecret;
        this.socialShareTitleText = shareTitleText;
        this.socialShareImageUri = shareImageUri;
        // The URL check below throws MalformedURLException after the fields have already been
        // overwritten.
        this.socialShareContentURL = contentURL;
        // validates the content URL
        new URL(socialShareContentURL);
        // Set only after the URL check passes, so an invalid URL throws without marking a Twitter
        // share as pending.
        isSharingViaTwitter = true;
        // appendQueryParameter encodes the title and URL into the query string of the web tweet
        // intent, so spaces or slashes in them are escaped.
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", shareTitleText).appendQueryParameter("url", contentURL).build()), TWITTER_SHARE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // Forwarding here delivers the Facebook login outcome to the callback registered in
            // publishToShareDialog.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == TWITTER_SHARE_REQUEST && isSharingViaTwitter) {
            // Cleared before the subclass callback so a repeated result with the same code is
            // ignored; any code other than RESULT_OK is reported as CANCEL.
            isSharingViaTwitter = false;
            onSocialMediaResponse(SocialMediaType.TWITTER, resultCode == RESULT_OK ? SocialMediaResponseState.SUCCESS : SocialMediaResponseState.CANCEL);
        }
    }

    /**
     * publish to facebook via FacebookSdk
     *
     * @param shareTitleText
     * @param shareDescriptionText
     * @param shareImageUri
     * @param contentURL
     */
    public void publishToFacebook(@NonNull String shareTitleText, @NonNull String shareDescriptionText, @Nullable Uri shareImageUri, @NonNull String contentURL) {
        // Stored for the asynchronous Graph callbacks, which read these fields later; the image
        // Uri is used only when the Graph response has no image.
        this.socialShareTitleText = shareTitleText;
        this.socialShareDescriptionText = shareDescriptionText;
        this.socialShareImageUri = shareImageUri;
        this.socialShareContentURL = contentURL;
        loginFb();
    }

    /**
     * Marks a facebook share as in progress and starts it,
     * or shows a no internet alert when offline
     */
    private void loginFb() {
        this.isSharingViaFB = true;
        // When offline, RETRY on the alert is handled by customAlertDialogListener, which calls
        // back into this method while isSharingViaFB stays true.
        if (CommonUtils.isConnectionAvailable(this)) {
            publishToShareDialog();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }


    /**
     * publish a story to facebook via FacebookSdk, logging in first if needed
     */
    private void publishToShareDialog() {

        FacebookSdk.sdkInitialize(getApplicationContext());
        // A fresh CallbackManager replaces any earlier one, so onActivityResult forwards only to
        // the one from the latest attempt.
        callbackManager = CallbackManager.Factory.create();
        // With an existing token the login step is skipped and the content details are fetched
        // directly.
        if (AccessToken.getCurrentAccessToken() != null) {
            getFacebookContentDetails();
        } else {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.d(TAG, "facebook login success");
                            // A null result is treated like a failure: only the error toast is
                            // shown.
                            if (loginResult != null) {
                                getFacebookContentDetails();
                            } else
                                Toast.makeText(getApplicationContext(), getString(R.string.toast_error_posting_story_message), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                            Log.w(TAG, "facebook login canceled");
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_publish_canceled_message), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e(TAG, "facebook login error");
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_error_posting_story_message), Toast.LENGTH_SHORT).show();
                        }

                    });

            // Starts the login flow; its result comes back through onActivityResult and then the
            // callback registered above.
            LoginManager.getInstance().logInWithPublishPermissions(
                    this,
                    Arrays.asList("publish_actions"));
        }
    }

    // get graph Object details
    private void getFacebookContentDetails() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Bundle bundle = new Bundle();
        // The request posts to the root Graph path with the content URL as id and scrape set to
        // false; the JSON reply supplies the preview image, title and description.
        bundle.putString("id", socialShareContentURL);
        bundle.putString("scrape", "false");
        GraphRequest request = new GraphRequest(accessToken, "", bundle, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    JSONObject imageObject = response.getJSONObject();
                    String facebookImageURL = null;
                    String shareTitle = null;
                    String shareDes = null;
                    // Only the first entry of the image array is used; for example, an image array
                    // holding url A and then url B yields A.
                    if (imageObject != null && imageObject.has("image") && imageObject.getJSONArray("image") != null && imageObject.getJSONArray("image").length() > 0)
                        facebookImageURL = imageObject.getJSONArray("image").getJSONObject(0).getString("url");
                    if (imageObject != null && imageObject.has("title"))
                        shareTitle = imageObject.getString("title");
                    if (imageObject != null && imageObject.has("description"))
                        shareDes = imageObject.getString("description");
                    // Each value missing from the response falls back to what the caller passed to
                    // publishToFacebook.
                    if (facebookImageURL == null)
                        facebookImageURL = socialShareImageUri.toString();
                    if (shareTitle == null)
                        shareTitle = socialShareTitleText;
                    if (shareDes == null)
                        shareDes = socialShareDescriptionText;
                    openCustomFacebookComposerDialog(facebookImageURL, shareTitle, shareDes);
                } catch (Exception ex) {
                    // Any error while reading the response ends the flow with the error toast, and
                    // nothing is reported to onSocialMediaResponse.
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_error_posting_story_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs the request asynchronously, and onCompleted is called when it finishes.
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
        task.execute();
    }

    // create custom fb composer dialog
    private void openCustomFacebookComposerDialog(String fbImgURL, String socialShareTitleText, String socialShareDescriptionText) {
        Bundle bundle = new Bundle();
        // The prefilled post text joins the stored fields with two spaces rather than the Graph
        // values passed in, which fill only the title and description arguments; for example,
        // title T and description D give "T  D".
        bundle.putString("custom_facebook_composer_arg_str_to_post", this.socialShareTitleText + "  " + this.socialShareDescriptionText);
        bundle.putString("custom_facebook_composer_arg_img_uri", fbImgURL);
        bundle.putString("custom_facebook_composer_arg_share_title", socialShareTitleText);
        bundle.putString("custom_facebook_composer_arg_share_des", socialShareDescriptionText);

        CustomFacebookComposerDialog cfcd = new CustomFacebookComposerDialog();
        cfcd.setCustomFacebookComposerDialogListener(customFacebookComposerDialogListener);
        cfcd.setArguments(bundle);
        // Back press or outside touch do not dismiss the dialog, so it closes through its done or
        // cancel paths.
        cfcd.setCancelable(false);
        // The tag check keeps a second composer from opening when a Graph callback arrives while
        // one is already shown.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().findFragmentByTag("custom_facebook_composer_dialog_tag") == null)
            cfcd.show(getSupportFragmentManager(), "custom_facebook_composer_dialog_tag");
    }

    // custom listener for custom fb composer dialog
    private CustomFacebookComposerDialog.CustomFacebookComposerDialogListener customFacebookComposerDialogListener = new CustomFacebookComposerDialog.CustomFacebookComposerDialogListener() {

        @Override
        public void onFacebookShareDone(String shareContent) {
            Log.v(TAG, "Custom facebook Dialog Clicked to post::" + shareContent);
            // The text confirmed in the composer becomes the feed message.
            postToFacebook(shareContent);
        }

        @Override
        public void onFacebookShareCancel() {
            Log.v(TAG, "Custom facebook Dialog Canceled.");
            // Cancelling the composer only shows a toast; isSharingViaFB stays true and no
            // response is reported.
            Toast.makeText(AbstractSocialShareBaseActivity.this, getString(R.string.toast_publish_canceled_message), Toast.LENGTH_LONG).show();
        }


    };

    // post content to the fb
    private void postToFacebook(String message) {
        // Cleared before the request, so a later RETRY on the offline alert no longer restarts
        // this share.
        this.isSharingViaFB = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("link", this.socialShareContentURL);
        // Posts the message, with the stored content URL as the link, to the current user's feed.
        GraphRequest request = new GraphRequest(accessToken, "me/feed", bundle, HttpMethod.POST, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Any Graph error maps to FAIL, so Facebook results are only ever SUCCESS or FAIL.
                if (response.getError() == null)
                    onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.SUCCESS);
                else
                    onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.FAIL);

            }
        });

        GraphRequestAsyncTask task = new GraphRequestAsyncTask(request);
        task.execute();
    }

    // custom listener for custom alert dialog, retries the facebook share on RETRY
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = (event, errType) -> {
        // Alerts of type CUSTOM_ERROR are left untouched; alerts of any other type are removed
        // whichever button is pressed.
        if (errType != CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR) {
            CommonUtils.forceRemoveCustomDialog(getSupportFragmentManager());
            // Only RETRY with a Facebook share still pending restarts it, which checks the
            // connection again.
            if (event == CustomAlertDialog.ButtonEvent.RETRY && isSharingViaFB) {
                loginFb();
            }
        }
    };


    /**
     * Provide an abstract method available for inheriting classes can override to analyse the
     * status of sharing.
     *
     * @param socialMediaType               Type of social media {@link SocialMediaType}
     * @param mediaPublishResponse Response of sharing {@link SocialMediaResponseState}
     */
    public abstract void onSocialMediaResponse(SocialMediaType socialMediaType, SocialMediaResponseState mediaPublishResponse);

    /**
     * types of social media
     */
    public enum SocialMediaType {
        FB, TWITTER
    }

    /**
     * states of a sharing response
     */
    public enum SocialMediaResponseState {
        /**
         * Twitter results use SUCCESS or CANCEL; Facebook results use SUCCESS or FAIL.
         */
        SUCCESS, CANCEL, FAIL
    }

    /**
     * Shows the share option bottom sheet unless it is already showing.
     *
     * @param ls listener for the share option actions
     */
    public void displaySocialShareDialog(@NonNull ShareOptionFragmentBottom.ShareOptionActionListener ls) {
        FragmentManager dialogManager = getSupportFragmentManager();
        // A new bottom sheet is built on every call, even when it is not shown.
        ShareOptionFragmentBottom shareOptionFragment = new ShareOptionFragmentBottom(ls);
        // The sheet is shown when no fragment holds the tag, or when one does but is not visible,
        // and in both cases only if the companion reports no sheet showing; otherwise the call
        // does nothing.
        if (dialogManager != null && dialogManager.findFragmentByTag("custom_social_share_alert_dialog_tag") == null && !ShareOptionFragmentBottom.Companion.isShowing()) {
            shareOptionFragment.show(getSupportFragmentManager(), "custom_social_share_alert_dialog_tag");
        } else if (dialogManager != null && dialogManager.findFragmentByTag("custom_social_share_alert_dialog_tag") != null && !dialogManager.findFragmentByTag("custom_social_share_alert_dialog_tag").isVisible() && !ShareOptionFragmentBottom.Companion.isShowing()) {
            shareOptionFragment.show(getSupportFragmentManager(), "custom_social_share_alert_dialog_tag");
        }
    }
}
