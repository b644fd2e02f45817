package com.ce.android.base.app.util.masked_edit_text;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The text field for masked input such as a phone number ("([000]) [000]-[0000]", applied by a
 * MaskedTextChangedListener). The mask listener takes the field's focus listener, so this field
 * reports focus changes to a listener of its own as well.
 */
public class MaskedTextInputEditText extends TextInputEditText {

    /** Told when the field gains or loses focus. */
    public interface MaskedInputEditTextFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private MaskedInputEditTextFocusChangeListener focusChangeListener;

    public MaskedTextInputEditText(Context context) {
        super(context);
    }

    public MaskedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaskedInputEditTextFocusChangeListener(MaskedInputEditTextFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(focused);
        }
    }
}
