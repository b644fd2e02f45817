package com.ce.android.base.app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * Lets the user edit the text of a Facebook post before it is published. The arguments give the
 * text ({@code custom_facebook_composer_arg_str_to_post}) and the shared link's title and
 * description; Post and Cancel go to the {@link CustomFacebookComposerDialogListener}.
 */
public class CustomFacebookComposerDialog extends DialogFragment {

    /** Told whether the user posted (with the edited text) or cancelled. */
    public interface CustomFacebookComposerDialogListener {
        void onFacebookShareDone(String shareContent);

        void onFacebookShareCancel();
    }

    private CustomFacebookComposerDialogListener listener;

    public void setCustomFacebookComposerDialogListener(CustomFacebookComposerDialogListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_facebook_composer, container, false);
        Bundle args = requireArguments();
        EditText text = view.findViewById(R.id.facebook_composer_text);
        text.setText(args.getString("custom_facebook_composer_arg_str_to_post"));
        ((TextView) view.findViewById(R.id.facebook_composer_share_title))
                .setText(args.getString("custom_facebook_composer_arg_share_title"));
        ((TextView) view.findViewById(R.id.facebook_composer_share_description))
                .setText(args.getString("custom_facebook_composer_arg_share_des"));
        view.findViewById(R.id.facebook_composer_post_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFacebookShareDone(text.getText().toString());
            }
        });
        view.findViewById(R.id.facebook_composer_cancel_button).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onFacebookShareCancel();
            }
        });
        return view;
    }
}
