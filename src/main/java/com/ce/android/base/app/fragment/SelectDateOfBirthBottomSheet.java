/*
 * Shows a date picker capped at today, starting on the given date or on today, and reports the
 * choice to the listener passed to the constructor. Done builds a Date at the start of the chosen
 * day and calls onDone. The not-say button is hidden when the date is required and otherwise calls
 * onNotSay; each button then dismisses the sheet. A sheet recreated through the no-argument
 * constructor has no listener and closes in onCreate.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom sheet to pick a date of birth (no later than today). "I'd rather not say" is offered
 * only when the date is not required.
 */
public class SelectDateOfBirthBottomSheet extends BottomSheetDialogFragment {

    /** What the user chose. */
    public interface OnDatePickerEventListener {
        void onNotSay();

        void onDone(Date date);
    }

    private final Date initialDate;
    private final boolean required;
    private final OnDatePickerEventListener listener;

    public SelectDateOfBirthBottomSheet(Date initialDate, boolean required, OnDatePickerEventListener listener) {
        this.initialDate = initialDate;
        this.required = required;
        this.listener = listener;
    }

    /** Used by the system to recreate a shown sheet; with no listener to tell, that sheet closes. */
    public SelectDateOfBirthBottomSheet() {
        this(null, false, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_select_date_of_birth, container, false);
        DatePicker picker = view.findViewById(R.id.select_dob_date_picker);
        Calendar calendar = Calendar.getInstance();
        // The maximum comes from the current time and is set before the calendar is moved to
        // initialDate, so the cap is always today.
        picker.setMaxDate(calendar.getTimeInMillis());
        if (initialDate != null) {
            calendar.setTime(initialDate);
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        View notSay = view.findViewById(R.id.select_dob_not_say_button);
        notSay.setVisibility(required ? View.GONE : View.VISIBLE);
        notSay.setOnClickListener(v -> {
            listener.onNotSay();
            dismiss();
        });
        view.findViewById(R.id.select_dob_done_button).setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            // clear() zeroes the time fields, so the returned Date is midnight local time of the
            // chosen day instead of carrying the current time; the picker's month is zero-based
            // like Calendar's, so it is passed straight through.
            chosen.clear();
            chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            listener.onDone(chosen.getTime());
            dismiss();
        });
        return view;
    }
}
