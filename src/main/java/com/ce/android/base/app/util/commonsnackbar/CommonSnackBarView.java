/*
 * Serves as a snackbar's content view. The binding inflates straight into this layout, and the
 * snackbar calls the two ContentViewCallback methods with its own delay and duration, so only the
 * inner container fades while the snackbar itself slides.
 */
package com.ce.android.base.app.util.commonsnackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ce.android.base.app.databinding.ViewSnackbarCommonBinding;
import com.google.android.material.snackbar.ContentViewCallback;

/**
 * The content of the app's plain snackbar: an icon, a message and a close button
 * ({@link ViewSnackbarCommonBinding}), fading in and out with the snackbar.
 */
public class CommonSnackBarView extends ConstraintLayout implements ContentViewCallback {

    private final ViewSnackbarCommonBinding binding;

    public CommonSnackBarView(Context context) {
        this(context, null);
    }

    public CommonSnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument inflate attaches the layout's views to this view as their parent, so
        // the binding's views are part of this layout as soon as the constructor returns.
        binding = ViewSnackbarCommonBinding.inflate(LayoutInflater.from(context), this);
    }

    @Override
    public void animateContentIn(int delay, int duration) {
        // Alpha is reset to 0 before animating, so every show fades in from transparent, even if a
        // previous fade-out left the container part-way.
        binding.containerLayout.setAlpha(0f);
        binding.containerLayout.animate().alpha(1f).setDuration(duration).setStartDelay(delay);
    }

    @Override
    public void animateContentOut(int delay, int duration) {
        binding.containerLayout.animate().alpha(0f).setDuration(duration).setStartDelay(delay);
    }
}
