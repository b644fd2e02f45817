package com.ce.android.base.app.util;

import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AllergiesDietaryBottomSheetFragment;
import com.ce.android.base.app.util.brand.IBrandProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The allergy and dietary preference fields of sign-up and settings: the options the brand offers
 * (res/values/brand.xml), the user's choices, and the text the fields show and the profile stores
 * (the choices joined by ", "; the profile keeps them upper-cased).
 */
public class AllergiesDietaryUtil {

    public static final String OPTION_ALLERGIES = "allergies";
    public static final String OPTION_DIETARY = "dietary";
    public static final String OPTION_VIEW_ALL = "view_all";

    private static final String SEPARATOR = ", ";

    private final Context context;
    private List<String> allergiesOptions = Collections.emptyList();
    private List<String> dietaryOptions = Collections.emptyList();
    private List<String> selectedAllergies = new ArrayList<>();
    private List<String> selectedDietary = new ArrayList<>();

    public AllergiesDietaryUtil(Context context) {
        this.context = context;
    }

    /** True when the brand asks for neither allergies nor dietary preferences. */
    public boolean isDisableOption() {
        IBrandProperties brand = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        return !brand.isAllergiesEnabled() && !brand.isDietaryPreferencesEnabled();
    }

    /** Loads the options of one kind ({@link #OPTION_ALLERGIES}, {@link #OPTION_DIETARY}) or of both ({@link #OPTION_VIEW_ALL}). */
    public void generatePreferenceData(String option) {
        if (!OPTION_DIETARY.equals(option)) {
            allergiesOptions = Arrays.asList(context.getResources().getStringArray(R.array.brand_allergies_options));
        }
        if (!OPTION_ALLERGIES.equals(option)) {
            dietaryOptions = Arrays.asList(context.getResources().getStringArray(R.array.brand_dietary_options));
        }
    }

    /** The caption of the allergies field. */
    public String getPrefAllergies() {
        return context.getString(R.string.allergies_dietary_allergies_caption);
    }

    /** The caption of the dietary preferences field. */
    public String getPrefDietary() {
        return context.getString(R.string.allergies_dietary_dietary_caption);
    }

    /** What the field of that option shows now ("" for none). */
    public String getEditString(String option, EditText editAllergies, EditText editDietary) {
        EditText field = OPTION_ALLERGIES.equals(option) ? editAllergies : editDietary;
        return field == null || field.getText() == null ? "" : field.getText().toString();
    }

    public void setSelectedAllegeList(List<String> selected) {
        selectedAllergies = new ArrayList<>(selected);
    }

    public void setSelectedDieatList(List<String> selected) {
        selectedDietary = new ArrayList<>(selected);
    }

    /** Takes the allergies stored in the profile (e.g. "DAIRY, GLUTEN"; null for none) as the choice. */
    public void setExtendAttrUserAllergies(String stored) {
        selectedAllergies = fromStored(stored, allergiesOptions);
    }

    /** Takes the dietary preferences stored in the profile as the choice. */
    public void setExtendAttrUserDietary(String stored) {
        selectedDietary = fromStored(stored, dietaryOptions);
    }

    /** Shows the choice of one option in its field (the other field may be null). */
    public void updateEditTextViews(String option, EditText editAllergies, EditText editDietary) {
        if (OPTION_ALLERGIES.equals(option)) {
            show(editAllergies, selectedAllergies);
        } else {
            show(editDietary, selectedDietary);
        }
    }

    /** Shows both choices in their fields (either may be null). */
    public void updateEditTextViews(EditText editAllergies, EditText editDietary) {
        show(editAllergies, selectedAllergies);
        show(editDietary, selectedDietary);
    }

    private static void show(EditText field, List<String> selected) {
        if (field != null) {
            field.setText(String.join(SEPARATOR, selected));
        }
    }

    /** Splits the stored text and gives each item the spelling of the matching option. */
    private static List<String> fromStored(String stored, List<String> options) {
        List<String> selected = new ArrayList<>();
        if (stored == null || stored.trim().isEmpty()) {
            return selected;
        }
        for (String item : stored.split(",")) {
            String value = item.trim();
            for (String option : options) {
                if (option.equalsIgnoreCase(value)) {
                    value = option;
                }
            }
            if (!value.isEmpty()) {
                selected.add(value);
            }
        }
        return selected;
    }

    /**
     * Opens the choice of one option ({@link #OPTION_ALLERGIES} or {@link #OPTION_DIETARY}) with the
     * items of {@code selectedText} ticked; {@code fragment} hears the result.
     */
    public void openAllergiesDietaryBottomSheet(Fragment fragment, String option, String selectedText) {
        generatePreferenceData(option);
        List<String> options = OPTION_ALLERGIES.equals(option) ? allergiesOptions : dietaryOptions;
        AllergiesDietaryBottomSheetFragment sheet = AllergiesDietaryBottomSheetFragment.newInstance(option,
                new ArrayList<>(options), new ArrayList<>(fromStored(selectedText, options)));
        sheet.setSelectionListener((AllergiesDietaryBottomSheetFragment.SelectionListener) fragment);
        sheet.show(fragment.getParentFragmentManager(), "allergies_dietary_bottom_sheet");
    }
}
