/*
 * Implemented by whoever sets itself on DynamicEnvironmentService. While a listener is set, one of
 * the two methods is called for each request, with either the list or the converted failure.
 */
package com.ce.sdk.services.dynamicenvironment;

import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;

/**
 * Result of {@link DynamicEnvironmentService#getDynamicEnvironments()}, delivered on the main
 * thread.
 */
public interface DynamicEnvironmentListener {
    void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> response);

    void onDynamicEnvironmentServiceError(DraviviaException e);
}
