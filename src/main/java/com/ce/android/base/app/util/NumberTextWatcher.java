/*
 * Reformats an amount EditText on each edit: afterTextChanged keeps only the digits and reads them
 * as cents. It writes the formatted value back with the cursor at the end, then passes the same
 * text to the listener.
 */
package com.ce.android.base.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Keeps an amount field formatted while the user types: the digits are read as cents and shown
 * in the given pattern, so with "$,##0.00" typing 1, 2, 3, 4, 5 shows "$123.45".
 */
public class NumberTextWatcher implements TextWatcher {

    /** Told the formatted amount after each change. */
    public interface NumberTextWatcherListener {
        void amountChanged(String amount);
    }

    private final EditText editText;
    private final DecimalFormat format;
    private final NumberTextWatcherListener listener;
    private boolean formatting;

    public NumberTextWatcher(EditText editText, String pattern, NumberTextWatcherListener listener) {
        this.editText = editText;
        // US symbols fix the decimal mark as '.' and grouping as ',' whatever the device locale.
        this.format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below fires this watcher again; the flag makes that nested call return at once,
        // so formatting does not recurse.
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("\\D", "");
        // Digits "12345" become BigDecimal 12345, moved two places to 123.45; with no digits left,
        // the field is cleared.
        String formatted = digits.isEmpty() ? "" : format.format(new BigDecimal(digits).movePointLeft(2));
        formatting = true;
        editText.setText(formatted);
        editText.setSelection(formatted.length());
        formatting = false;
        listener.amountChanged(formatted);
    }
}
