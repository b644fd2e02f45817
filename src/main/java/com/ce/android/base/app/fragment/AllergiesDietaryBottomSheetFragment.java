/*
 * Builds one checkbox per option from the fragment arguments and ticks those found in the selected
 * list. On Done it collects the ticked labels, reports them with the option type and closes. The
 * option type also picks the title: OPTION_ALLERGIES gets the allergies caption, and any other
 * value, null included, gets the dietary one. onCreateView reads the arguments with
 * requireArguments, so the sheet must come from newInstance.
 */
package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.AllergiesDietaryUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet to tick the allergies or the dietary preferences that apply, out of the brand's
 * options; Done hands the ticked ones to the {@link SelectionListener}.
 */
public class AllergiesDietaryBottomSheetFragment extends BottomSheetDialogFragment {

    /** Hears the choice: the option type and the ticked items in the options' order. */
    public interface SelectionListener {
        void selectedOptionAllergiesDietary(String option, List<String> listSelectedValues);
    }

    private static final String ARG_OPTION = "option";
    private static final String ARG_OPTIONS = "options";
    private static final String ARG_SELECTED = "selected";

    /**
     * Set only through the setter and not kept in the arguments; while null, Done just closes the
     * sheet.
     */
    private SelectionListener selectionListener;

    /**
     * options must not be null, because onCreateView iterates it directly; a null selected list
     * simply ticks nothing.
     */
    public static AllergiesDietaryBottomSheetFragment newInstance(String option, ArrayList<String> options, ArrayList<String> selected) {
        AllergiesDietaryBottomSheetFragment fragment = new AllergiesDietaryBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPTION, option);
        args.putStringArrayList(ARG_OPTIONS, options);
        args.putStringArrayList(ARG_SELECTED, selected);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_allergies_dietary, container, false);
        Bundle args = requireArguments();
        String option = args.getString(ARG_OPTION);
        ((TextView) view.findViewById(R.id.allergies_dietary_title)).setText(
                AllergiesDietaryUtil.OPTION_ALLERGIES.equals(option) ? R.string.allergies_dietary_allergies_caption
                        : R.string.allergies_dietary_dietary_caption);
        LinearLayout list = view.findViewById(R.id.allergies_dietary_options);
        List<String> selected = args.getStringArrayList(ARG_SELECTED);
        List<CheckBox> boxes = new ArrayList<>();
        for (String item : args.getStringArrayList(ARG_OPTIONS)) {
            CheckBox box = new CheckBox(requireContext());
            box.setText(item);
            // Matching is by string equality, so duplicate option labels are both ticked when the
            // label is in the selected list.
            box.setChecked(selected != null && selected.contains(item));
            list.addView(box);
            boxes.add(box);
        }
        view.findViewById(R.id.allergies_dietary_done_button).setOnClickListener(v -> {
            // Reading the boxes in the order they were added keeps options order, e.g. options A,
            // B, C with C and A ticked give [A, C].
            List<String> chosen = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    chosen.add(box.getText().toString());
                }
            }
            // The listener is called before dismiss, so it gets the choice while the sheet is
            // still attached.
            if (selectionListener != null) {
                selectionListener.selectedOptionAllergiesDietary(option, chosen);
            }
            dismiss();
        });
        return view;
    }
}
