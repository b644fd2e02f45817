package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersHistoryFragment;
import com.ce.android.base.app.fragment.StoresTabFragment;

/**
 * Shows one of the app's tab screens on its own, named by the extra
 * "bottom_tab_navigation_fragment": the stores list ("StoresTabFragment", the default) or the past
 * orders ("OrdersHistoryFragment"). The intent's extras go to the fragment as its arguments.
 */
public class FragmentHostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        findViewById(R.id.fragment_host_back_button).setOnClickListener(v -> finish());
        boolean history = "OrdersHistoryFragment".equals(getIntent().getStringExtra("bottom_tab_navigation_fragment"));
        ((TextView) findViewById(R.id.fragment_host_title)).setText(history ? R.string.orders_history_title : R.string.stores_title);
        if (savedInstanceState == null) {
            Fragment fragment = history ? new OrdersHistoryFragment() : new StoresTabFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_host_container, fragment).commit();
        }
    }
}
