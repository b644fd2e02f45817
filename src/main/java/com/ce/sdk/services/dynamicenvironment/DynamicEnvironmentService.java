/*
 * Fetches the environment list from an unauthenticated endpoint through BaseService.execute. The
 * result goes to whichever listener is set when it arrives on the main thread. If no listener is
 * set at that moment, the result is dropped.
 */
package com.ce.sdk.services.dynamicenvironment;

import com.ce.sdk.services.BaseService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.Constants;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bound service that lists the backend environments the app can switch to.
 */
public class DynamicEnvironmentService extends BaseService {

    private DynamicEnvironmentListener dynamicEnvironmentListener;

    public void setDynamicEnvironmentListener(DynamicEnvironmentListener dynamicEnvironmentListener) {
        this.dynamicEnvironmentListener = dynamicEnvironmentListener;
    }

    public void getDynamicEnvironments() {
        // The response array is copied into an ArrayList to match the listener's type. A null body
        // makes Arrays.asList throw, and execute turns that into the error callback.
        execute(() -> new ArrayList<>(Arrays.asList(RestTemplateFactory.getRestTemplateForUnAuthEndPoints()
                .getForObject(url(Constants.DYNAMIC_ENVIRONMENT_URL), DynamicEnvironmentsResponse[].class))), response -> {
            if (dynamicEnvironmentListener != null) dynamicEnvironmentListener.onDynamicEnvironmentServiceSuccess(response);
        }, e -> {
            if (dynamicEnvironmentListener != null) dynamicEnvironmentListener.onDynamicEnvironmentServiceError(e);
        });
    }
}
