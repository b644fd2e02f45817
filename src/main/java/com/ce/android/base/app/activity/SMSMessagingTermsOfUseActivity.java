/*
 * Shows the SMS terms text with the app name filled in, and a checkbox set from the incoming SMS
 * key. The action bar's back button calls onBackPressed, so both ways back go through one path.
 * That path returns RESULT_OK with all three terms keys and finishes, so the caller always reads
 * the choice back when the user leaves by back.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * The SMS messaging terms, with the SMS opt-in. Takes and hands back the terms of use keys:
 * {@link TermsOfUseActivity#ES_KEY_IS_CHECKED} unchanged, {@link TermsOfUseActivity#SM_KEY_IS_CHECKED}
 * as the user left it.
 */
public class SMSMessagingTermsOfUseActivity extends RootActivity {

    private CheckBox smsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_messaging_terms_of_use);
        TextView title = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(this, title, TextViewUtils.TextViewTypes.ACTION_BAR);
        title.setText(R.string.sms_messaging_terms_of_use_title);
        findViewById(R.id.action_bar_back_image_button).setOnClickListener(v -> onBackPressed());
        TextView terms = findViewById(R.id.sms_messaging_terms_text_view);
        // The terms string is formatted with the app name first and then rendered as HTML.
        terms.setText(Html.fromHtml(getString(R.string.sms_messaging_terms_of_use_text, getString(R.string.app_name)), Html.FROM_HTML_MODE_LEGACY));
        smsCheckBox = findViewById(R.id.sms_messaging_terms_check_box);
        // The checkbox is unchecked when the caller sends no SMS value.
        smsCheckBox.setChecked(getIntent().getBooleanExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, false));
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // The general terms value is passed through and defaults to true when absent, while the
        // e-mail value defaults to false.
        result.putExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, getIntent().getBooleanExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, true));
        result.putExtra(TermsOfUseActivity.ES_KEY_IS_CHECKED, getIntent().getBooleanExtra(TermsOfUseActivity.ES_KEY_IS_CHECKED, false));
        // Only the SMS value reflects what the user did on this screen.
        result.putExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, smsCheckBox.isChecked());
        setResult(RESULT_OK, result);
        finish();
    }
}
