package com.ce.android.base.app.util.brand;

import android.content.Context;
import android.content.res.Resources;

import com.ce.android.base.app.R;

/**
 * The brand of this build. Its values come from res/values/brand.xml, so each variant the app
 * supports is chosen there without code changes.
 */
public class BrandProperties implements IBrandProperties {

    private final Resources resources;

    public BrandProperties(Context context) {
        resources = context.getResources();
    }

    @Override
    public String getClientId() {
        return resources.getString(R.string.brand_client_id);
    }

    @Override
    public LoginFlow getLoginFlow() {
        return LoginFlow.valueOf(resources.getString(R.string.brand_login_flow));
    }
}
