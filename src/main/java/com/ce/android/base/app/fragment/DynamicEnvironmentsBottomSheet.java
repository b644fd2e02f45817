/*
 * Shows the environment list in a RecyclerView inside a DialogStyle bottom sheet. newInstance
 * copies the list into the arguments, and onCreate reads it back and finds a listener.
 * onCreateView resolves which row starts ticked, then builds the DynamicEnvironmentsAdapter with
 * that position. A row tap records its index, notifies the listener if there is one and dismisses;
 * the close button dismisses without notifying.
 */
package com.ce.android.base.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.DynamicEnvironmentsAdapter;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's environments for the "Other" choice of the environment screen. The ticked
 * row is the one picked last, at first the saved one (else the first); a pick is reported to the
 * listener and closes the sheet.
 */
public class DynamicEnvironmentsBottomSheet extends BottomSheetDialogFragment {

    /** Told which environment the user picked. */
    public interface DynamicEnvironmentSelectListener {
        void onDynamicEnvironmentSelected(@NonNull DynamicEnvironmentsResponse dynamicEnvironmentsResponse);
    }

    private List<DynamicEnvironmentsResponse> environments;
    private DynamicEnvironmentSelectListener listener;
    /**
     * -1 means not resolved yet; onCreateView replaces it once per instance, and a later view
     * creation keeps the resolved or last picked index.
     */
    private int selectedPosition = -1;

    public static DynamicEnvironmentsBottomSheet newInstance(List<DynamicEnvironmentsResponse> environments) {
        DynamicEnvironmentsBottomSheet sheet = new DynamicEnvironmentsBottomSheet();
        // Kept in the arguments, so a sheet the system recreates still has its list.
        Bundle arguments = new Bundle();
        // Copying into an ArrayList gives the Bundle a Serializable list and detaches it from
        // later changes to the caller's list; a null list throws here.
        arguments.putSerializable("environments", new ArrayList<>(environments));
        sheet.setArguments(arguments);
        return sheet;
    }

    public void setDynamicEnvironmentSelectListener(DynamicEnvironmentSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        //noinspection unchecked
        environments = (List<DynamicEnvironmentsResponse>) requireArguments().getSerializable("environments");
        // A recreated sheet reports to its host screen, which is the listener.
        if (listener == null && getActivity() instanceof DynamicEnvironmentSelectListener) {
            listener = (DynamicEnvironmentSelectListener) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_dynamic_environments, container, false);
        // Resolving only while negative stops a recreated view from replacing the user's last pick
        // with the saved URL.
        if (selectedPosition < 0) {
            String savedUrl = requireContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
                    .getString("dynamic_environment_base_url", null);
            // 0 covers both no saved URL and no match. The loop does not break, so when rows share
            // the saved URL the later one wins, e.g. matches at 1 and 3 give 3.
            selectedPosition = 0;
            for (int i = 0; i < environments.size(); i++) {
                // Checking getBaseUrl for null first keeps a row without a URL from throwing on
                // equals.
                if (environments.get(i).getBaseUrl() != null && environments.get(i).getBaseUrl().equals(savedUrl)) {
                    selectedPosition = i;
                }
            }
        }
        DynamicEnvironmentsAdapter adapter = new DynamicEnvironmentsAdapter(requireContext(), environments, selectedPosition);
        adapter.setDynamicEnvironmentClickListener(environment -> {
            // indexOf gives the tapped item's position in this sheet's list, found by equals.
            selectedPosition = environments.indexOf(environment);
            if (listener != null) {
                listener.onDynamicEnvironmentSelected(environment);
            }
            dismiss();
        });
        RecyclerView recycler = view.findViewById(R.id.dynamic_environments_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycler.setAdapter(adapter);
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
