package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.util.CustomProgressDialog;

/**
 * The base of the app's fragments: the blocking progress dialog over the host screen.
 */
public class RootFragment extends Fragment {

    /** Shows the app's blocking progress dialog over the host screen; null shows the default message. */
    public void showCustomProgressDialog(String message) {
        CustomProgressDialog.getInstance().showProgress(getActivity(), message);
    }

    public void closeCustomProgressDialog() {
        CustomProgressDialog.getInstance().hideProgress();
    }
}
