package com.ce.android.base.app.util;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * View models for Java screens and for Kotlin ones that build them with an explicit factory.
 */
public final class ViewModelUtils {

    private ViewModelUtils() {
    }

    /** The {@code modelClass} view model of {@code owner} (an activity or a fragment), made by {@code factory} once. */
    public static <T extends ViewModel> T viewModel(ViewModelStoreOwner owner, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(owner, factory).get(modelClass);
    }

    /** The {@code modelClass} view model of the activity, which its fragments share. */
    public static <T extends ViewModel> T activityViewModel(ViewModelStoreOwner activity, Class<T> modelClass, ViewModelProvider.Factory factory) {
        return viewModel(activity, modelClass, factory);
    }
}
