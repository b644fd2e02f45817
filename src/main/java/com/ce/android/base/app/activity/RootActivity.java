package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of every screen of the app.
 */
public abstract class RootActivity extends AppCompatActivity {
}
