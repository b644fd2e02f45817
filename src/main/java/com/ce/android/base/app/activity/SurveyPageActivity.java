/*
 * A survey opened from the inbox is shown from the extras the inbox passes. Missing extras leave
 * the views empty rather than failing. Only when the passed status is NEW does it ask the
 * message-detail view model to mark the message READ. It watches that request's result to set
 * RESULT_OK, and the inbox reads that result when the screen closes.
 */
package com.ce.android.base.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.MessagesFragment;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.message.DistributedMessageStatusUpdateRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.MessageDetailViewModel;

/**
 * A survey from the inbox: its title and descriptions (the long one as HTML with live links). A NEW
 * survey is marked READ on the server; once that is done the result is RESULT_OK, so the inbox
 * reloads.
 */
public class SurveyPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_page);
        // An empty Bundle stands in for missing extras, so each getString below returns null
        // instead of throwing.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ((TextView) findViewById(R.id.survey_title)).setText(extras.getString(MessagesFragment.SURVEY_PAGE_TITLE));
        ((TextView) findViewById(R.id.survey_short_description))
                .setText(extras.getString(MessagesFragment.SURVEY_MESSAGE_SHORT_DESCRIPTION));
        TextView longDescription = findViewById(R.id.survey_long_description);
        String html = extras.getString(MessagesFragment.SURVEY_MESSAGE_LONG_DESCRIPTION);
        // A null description shows an empty text. Compact mode joins block elements with single
        // line breaks.
        longDescription.setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
        // Links in the spanned HTML only respond to taps once this movement method is set.
        longDescription.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.survey_done_button).setOnClickListener(v -> finish());

        // Calling equalsIgnoreCase on the literal means a missing status counts as not NEW, so no
        // update is sent.
        if ("NEW".equalsIgnoreCase(extras.getString(MessagesFragment.MESSAGE_STATUS))) {
            MessageDetailViewModel viewModel = ViewModelUtils.viewModel(this, MessageDetailViewModel.class,
                    new ViewModelProvider.Factory() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public <T extends ViewModel> T create(Class<T> modelClass) {
                            return (T) new MessageDetailViewModel(DraviviaAplication.getApplicationNetworkService());
                        }
                    });
            // The result may come back null. Only a Left holding TRUE sets RESULT_OK; an error or
            // false keeps the activity's default result.
            viewModel.getMessageStatusUpdateLiveData().observe(this, event -> {
                Either<Boolean, DraviviaException> result = event.getContentIfNotHandled();
                if (result instanceof Either.Left && Boolean.TRUE.equals(((Either.Left<Boolean, DraviviaException>) result).component1())) {
                    setResult(Activity.RESULT_OK);
                }
            });
            // The request is sent on each onCreate while the extras still say NEW. It carries the
            // message id from the extras and the target status READ.
            viewModel.getMessageStatusUpdate(new DistributedMessageStatusUpdateRequest(
                    extras.getString(MessagesFragment.MESSAGE_ID), "READ"));
        }
    }
}
