package com.ce.android.base.app.util;

import android.app.Service;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.dravivia.sdk.configs.Constants;

/**
 * Holds the SDK services the application binds (DraviviaAplication.bindService) for work that
 * outlives one screen's own binding, such as the environment screen's logout. A listener is told,
 * by service id ({@link Constants#AUTHENTICATION_SERVICE}), when a service connects or drops.
 */
public class ServiceConnectionsHolder implements DraviviaAplication.ServiceBindingListener {

    /** Told when a held service connects or disconnects. */
    public interface ServiceConnectionsHolderListener {
        void onServiceConnected(int serviceId);

        void onServiceDisconnected(int serviceId);
    }

    private static ServiceConnectionsHolder instance;

    private AuthenticationService authenticationService;
    private ServiceConnectionsHolderListener serviceConnectionsHolderListener;

    private ServiceConnectionsHolder() {
    }

    /** The holder, receiving the application's service bindings. */
    public static synchronized ServiceConnectionsHolder getInstance() {
        if (instance == null) {
            instance = new ServiceConnectionsHolder();
            DraviviaAplication.getDraviviaAplicationInstance().setServiceBindingListener(instance);
        }
        return instance;
    }

    public boolean isAuthenticationServiceConnected() {
        return authenticationService != null;
    }

    public AuthenticationService getAuthenticationService() {
        return authenticationService;
    }

    public void setServiceConnectionsHolderListener(ServiceConnectionsHolderListener listener) {
        serviceConnectionsHolderListener = listener;
    }

    @Override
    public void onServiceConnected(int serviceId, Service service) {
        if (serviceId == Constants.AUTHENTICATION_SERVICE && service instanceof AuthenticationService) {
            authenticationService = (AuthenticationService) service;
        }
        if (serviceConnectionsHolderListener != null) {
            serviceConnectionsHolderListener.onServiceConnected(serviceId);
        }
    }

    @Override
    public void onServiceDisconnected(int serviceId) {
        if (serviceId == Constants.AUTHENTICATION_SERVICE) {
            authenticationService = null;
        }
        if (serviceConnectionsHolderListener != null) {
            serviceConnectionsHolderListener.onServiceDisconnected(serviceId);
        }
    }
}
