package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.util.CustomProgressDialog;

/**
 * The base of every screen of the app.
 */
public abstract class RootActivity extends AppCompatActivity {

    /** Shows the app's blocking progress dialog over this screen; null shows the default message. */
    public void showCustomProgressDialog(String message) {
        CustomProgressDialog.getInstance().showProgress(this, message);
    }

    public void closeCustomProgressDialog() {
        CustomProgressDialog.getInstance().hideProgress();
    }
}
