/*
 * Builds its three children in code and keeps the text and the buttons' enabled states in step
 * with the value through show(). Every change goes through setValue, which clamps the value into
 * 0..maxValue. step adds the user's delta, and only a change that actually moves the value reaches
 * the listener. Lowering the maximum clamps the current value without telling the listener.
 */
package com.ce.android.base.app.util.number_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;

/**
 * A quantity picker laid out in a row: minus, the value, plus. The buttons step the value between
 * 0 and the maximum and tell the listener; {@link #setValue(int)} changes it silently.
 */
public class HorizontalNumberPicker extends LinearLayout {

    /** Told the new value after the user steps it. */
    public interface OnValueChangeListener {
        void onValueChange(HorizontalNumberPicker picker, int newValue);
    }

    private final TextView valueView;
    private final Button minusButton;
    private final Button plusButton;
    private int value;
    /**
     * With no maximum set, plus stays enabled up to Integer.MAX_VALUE. The value starts at 0.
     */
    private int maxValue = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public HorizontalNumberPicker(Context context) {
        this(context, null);
    }

    public HorizontalNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusButton = new Button(context);
        minusButton.setText(R.string.number_picker_minus);
        minusButton.setContentDescription(context.getString(R.string.number_picker_minus_description));
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        plusButton = new Button(context);
        plusButton.setText(R.string.number_picker_plus);
        plusButton.setContentDescription(context.getString(R.string.number_picker_plus_description));
        addView(minusButton);
        addView(valueView);
        addView(plusButton);
        minusButton.setOnClickListener(v -> step(-1));
        plusButton.setOnClickListener(v -> step(1));
        // The first call shows 0 and leaves minus disabled.
        show();
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(value, maxValue));
        show();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // The current value is re-clamped against the new maximum. For example, a value of 5 with
        // a new maximum of 3 becomes 3, and the listener is not called.
        setValue(value);
    }

    private void step(int delta) {
        // This is clamped like setValue. A step that lands on the current value, such as plus at
        // the maximum, changes nothing and calls no one.
        int newValue = Math.max(0, Math.min(value + delta, maxValue));
        if (newValue != value) {
            setValue(newValue);
            if (listener != null) {
                listener.onValueChange(this, newValue);
            }
        }
    }

    private void show() {
        valueView.setText(String.valueOf(value));
        // The buttons switch off at the ends, so at 0 only plus works. If maxValue is below 0, the
        // value is held at 0 and both buttons are disabled.
        minusButton.setEnabled(value > 0);
        plusButton.setEnabled(value < maxValue);
    }
}
