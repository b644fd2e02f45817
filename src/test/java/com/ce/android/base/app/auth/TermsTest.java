/*
 * Follows the legal links of the sign-up form: the terms page with its e-mail opt-in, the privacy
 * policy page, and the SMS terms with their opt-in. The caption's clickable spans are invoked
 * directly, and each started intent is used to build the next activity by hand. Results travel
 * back through the shadow's receiveResult. A single test walks all three links in order, so the
 * terms activity built early is used again for the SMS part.
 */
package com.ce.android.base.app.auth;

import static com.ce.android.base.app.auth.AuthTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ce.android.base.app.AppTestSupport;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.AuthenticationActivity;
import com.ce.android.base.app.activity.CommonWebViewActivity;
import com.ce.android.base.app.activity.SMSMessagingTermsOfUseActivity;
import com.ce.android.base.app.activity.TermsOfUseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServerAndApp();
        registerServices();
        startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns every ClickableSpan over the whole caption; the test takes the first as the terms
     * link and the second as the privacy link.
     */
    private static ClickableSpan[] links(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        return spanned.getSpans(0, spanned.length(), ClickableSpan.class);
    }

    /**
     * From sign-up: the terms show the brand's page with the e-mail opt-in, which comes back to the
     * form; the privacy policy opens its page; the SMS terms hand back the SMS opt-in.
     */
    @Test
    public void termsPrivacyAndOptInsFromSignUp() throws Exception {
        Intent intent = new Intent().putExtra("AUTHENTICATION_KEY", "SIGN_UP");
        intent.setClassName("com.ce.android.base.app", AuthenticationActivity.class.getName());
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup();
        AuthenticationActivity signUp = controller.get();
        TextView caption = signUp.findViewById(R.id.termOfUse);
        CheckBox subscribe = signUp.findViewById(R.id.emailSubscribeCheckBox);
        // The opt-in starts unchecked, so a checked box later can only come from the terms page.
        assertFalse(subscribe.isChecked());

        links(caption)[0].onClick(caption);
        ShadowActivity shadow = shadowOf(signUp);
        Intent termsIntent = shadow.getNextStartedActivityForResult().intent;
        // The form is paused while the terms page is in front, and resumed after its result.
        controller.pause();
        // Set before the terms activity is built, so that it loads its web page when created.
        brandWith("loadWebPageInTermsOfUse", true);
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();
        WebView termsPage = terms.findViewById(R.id.terms_of_use_web_view);
        assertEquals("https://www.example.com/terms", shadowOf(termsPage).getLastLoadedUrl());
        // The page finishes loading, as the web view reports it.
        shadowOf(termsPage).getWebChromeClient().onProgressChanged(termsPage, 100);
        // One second of idle time lets the page become visible after loading.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, termsPage.getVisibility());
        // Tapping the opt-in row and then going back sets the result that the form reads to check
        // its own box.
        terms.findViewById(R.id.check_box_email_subscribe_layout).performClick();
        terms.onBackPressed();
        shadow.receiveResult(termsIntent, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        controller.resume();
        assertTrue(((CheckBox) signUp.findViewById(R.id.emailSubscribeCheckBox)).isChecked());

        // The caption is looked up again after the resume rather than reusing the earlier
        // reference.
        caption = signUp.findViewById(R.id.termOfUse);
        links(caption)[1].onClick(caption);
        // The privacy link uses a plain start, not one for a result; the page loads the policy URL
        // under its own title.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals("https://www.example.com/privacy", shadowOf((WebView) page.findViewById(R.id.common_web_view)).getLastLoadedUrl());
        assertEquals("Privacy policy", ((TextView) page.findViewById(R.id.action_bar_title)).getText().toString());

        // The SMS opt-in label is on the terms page, and it opens the SMS terms for a result.
        terms.findViewById(R.id.check_box_sms_messaging_label).performClick();
        Intent smsIntent = shadowOf(terms).getNextStartedActivityForResult().intent;
        SMSMessagingTermsOfUseActivity sms = Robolectric.buildActivity(SMSMessagingTermsOfUseActivity.class, smsIntent).setup().get();
        sms.findViewById(R.id.sms_messaging_terms_check_box).performClick();
        sms.onBackPressed();
        // Going back from the SMS terms returns both flags set: the SMS one just checked and the
        // e-mail one.
        assertTrue(shadowOf(sms).getResultIntent().getBooleanExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, false));
        assertTrue(shadowOf(sms).getResultIntent().getBooleanExtra(TermsOfUseActivity.ES_KEY_IS_CHECKED, false));
    }
}
