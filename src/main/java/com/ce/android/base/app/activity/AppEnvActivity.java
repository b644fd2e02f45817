/*
 * Lets a tester choose which backend environment the app uses and send a test push notification.
 * The spinner choice is kept in selectedAppEnvironment. Choosing Other binds
 * DynamicEnvironmentService, whose listener fills the environment list and the label, and the
 * bottom sheet can then change that pick. Saving writes the choice to the "myPreference"
 * SharedPreferences, unregisters from the push server and, 500 ms later, logs out through
 * AuthenticationService, binding it first if it is not connected. Logout success, logout error and
 * service disconnect all end in exitApp, which clears credentials, schedules StarterActivity and
 * finishes; the test push runs through AppEnvViewModel, whose result is observed from onCreate.
 */
package com.ce.android.base.app.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.DynamicEnvironmentsBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FCMUtil;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.sdk.services.dynamicenvironment.DynamicEnvironmentListener;
import com.ce.sdk.services.dynamicenvironment.DynamicEnvironmentService;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.LogoutServiceListener;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.tasks.Task;
import com.ce.android.base.app.fcm.FcmTokenStandIn;
import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.data.jackson.push.TriggerPushRequest;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.utility.SingleLiveEvent;
import com.dravivia.sdk.viewmodels.AppEnvViewModel;

import java.util.ArrayList;
import java.util.List;

public class AppEnvActivity extends RootActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DynamicEnvironmentsBottomSheet.DynamicEnvironmentSelectListener {
    public static final String TAG = "AppEnvActivity";
    /**
     * These four strings are the spinner entries and also the values stored under
     * "app_environment"; onCreate and onItemSelected rely on them sitting at positions 0 to 3 in
     * this order.
     */
    public static final String ENV_PROD     = "Production";
    public static final String ENV_DEV      = "Development";
    public static final String ENV_STAGE    = "Staging";
    public static final String ENV_OTHER    = "Other";
    /**
     * Built in onCreate, so spinner position N is envList.get(N); reordering it breaks the
     * position checks in onCreate and onItemSelected.
     */
    private List<String> envList;
    /**
     * Null until a fetch succeeds and reset to null whenever a non-Other entry is chosen; while it
     * is null, the Other button does nothing.
     */
    private List<DynamicEnvironmentsResponse> dynamicEnvironmentsResponse;
    private boolean isFirstTime = true;
    /**
     * Set only in onItemSelected from the spinner position and written as "app_environment" when
     * saving.
     */
    private String selectedAppEnvironment;
    private AuthenticationService authenticationService = null;
    private DynamicEnvironmentService dynamicEnvironmentService = null;
    private DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    private Button selectOtherEnvironmentsButton, saveButton;
    private TextView selectedOtherEnvironmentTextview;
    /**
     * Its base URL is saved when Other is saved; it is set by setOtherEnvironmentName or by a
     * bottom-sheet pick, and choosing another spinner entry does not clear it.
     */
    private DynamicEnvironmentsResponse selectedDynamicEnvironment;
    private AppEnvViewModel viewModel;
    /**
     * Created on the first Other-button tap and reused after that; set back to null when leaving
     * Other, so a later list gets a new sheet.
     */
    private DynamicEnvironmentsBottomSheet dynamicEnvironmentsBottomSheet;

    /**
     * Binding is asynchronous, so the first fetch for Other starts here once the service connects
     * rather than in onItemSelected.
     */
    private final ServiceConnection dynamicEnvironmentServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The service hands back a LocalBinder, which lets the activity call the service
            // instance directly.
            LocalBinder binder = (LocalBinder) iBinder;
            dynamicEnvironmentService = (DynamicEnvironmentService) binder.getService();

            if (dynamicEnvironmentService != null) {
                dynamicEnvironmentService.getDynamicEnvironments();
                dynamicEnvironmentService.setDynamicEnvironmentListener(dynamicEnvironmentListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next Other pick bind again instead of calling a
            // disconnected service.
            dynamicEnvironmentService = null;
        }
    };


    /**
     * Both callbacks close the progress dialog that onItemSelected opened before the fetch.
     */
    private final DynamicEnvironmentListener dynamicEnvironmentListener = new DynamicEnvironmentListener() {
        @Override
        public void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> response) {
            stopProgressDialog();

            dynamicEnvironmentsResponse = response;
            // This is the same file and key that the save button writes.
            SharedPreferences prefs = getSharedPreferences("myPreference", android.content.Context.MODE_PRIVATE);

            // A saved base URL is matched by exact string equality; if no fetched entry matches,
            // nothing is selected and the label keeps its current text. For a saved "u2" and
            // entries with base URLs [u1, u2], the second entry is chosen.
            if (prefs.contains("dynamic_environment_base_url")) {
                String baseUrl = prefs.getString("dynamic_environment_base_url", "");

                // The loop variable shadows the field of the same name, so inside the loop the
                // name refers to one entry.
                for (DynamicEnvironmentsResponse dynamicEnvironmentsResponse : dynamicEnvironmentsResponse) {
                    if (dynamicEnvironmentsResponse.getBaseUrl().equals(baseUrl)) {
                        setOtherEnvironmentName(dynamicEnvironmentsResponse);
                        // Returning on the first match means that when two entries share a base
                        // URL, the earlier one wins.
                        return;
                    }
                }
            } else if (!dynamicEnvironmentsResponse.isEmpty()) {
                // With no saved base URL, the first environment in the fetched list becomes the
                // default selection; an empty list leaves nothing selected.
                DynamicEnvironmentsResponse environment = dynamicEnvironmentsResponse.get(0);
                setOtherEnvironmentName(environment);
            }
        }

        @Override
        public void onDynamicEnvironmentServiceError(DraviviaException e) {
            stopProgressDialog();
            // The service error's localized message is shown in the shared custom error dialog.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, e.getLocalizedMessage());
        }
    };

    /**
     * Builds the label as name and description joined by a dash, or the name alone when the
     * description is null: name "qa" with description "east" gives "qa-east". It then records the
     * entry as the selection and shows the Other button and label, which onItemSelected hides
     * again for the other entries.
     */
    private void setOtherEnvironmentName(DynamicEnvironmentsResponse dynamicEnvironmentsResponse) {
        String environmentName;

        if (dynamicEnvironmentsResponse.getEnvironmentDescription()!=null) {
            environmentName = dynamicEnvironmentsResponse.getEnvironmentName()+"-"+dynamicEnvironmentsResponse.getEnvironmentDescription();
        } else {
            environmentName = dynamicEnvironmentsResponse.getEnvironmentName();
        }

        selectedDynamicEnvironment = dynamicEnvironmentsResponse;
        selectedOtherEnvironmentTextview.setText(environmentName);
        selectOtherEnvironmentsButton.setVisibility(View.VISIBLE);
        selectedOtherEnvironmentTextview.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_app_env);
        initActionBar();

        // The factory gives the view model the application network service; the cast is unchecked
        // because this factory is only ever asked for AppEnvViewModel.
        viewModel = ViewModelUtils.activityViewModel(this,
                AppEnvViewModel.class,
                new ViewModelProvider.Factory() {
                    @NonNull
                    @Override
                    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                        //noinspection unchecked
                        return (T) new AppEnvViewModel(DraviviaAplication.getApplicationNetworkService());
                    }
                });

        envList = new ArrayList<>();
        envList.add(ENV_PROD);
        envList.add(ENV_DEV);
        envList.add(ENV_STAGE);
        envList.add(ENV_OTHER);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_app_env, envList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = findViewById(R.id.app_spinner);
        selectOtherEnvironmentsButton = findViewById(R.id.other_environment_button);
        selectedOtherEnvironmentTextview = findViewById(R.id.selected_environment);
        saveButton = findViewById(R.id.save_button);

        spinner.setAdapter(spinnerArrayAdapter);

        Button triggerButton = findViewById(R.id.trigger_button);
        triggerButton.setOnClickListener(this);

        SharedPreferences prefs = getSharedPreferences("myPreference", android.content.Context.MODE_PRIVATE);
        // Falls back to Production when nothing is saved. The saved value is compared ignoring
        // case, and a value matching none of the four leaves the spinner on its default position.
        String appEnvironment = prefs.getString("app_environment", ENV_PROD);

        if (appEnvironment.equalsIgnoreCase(ENV_PROD)) {
            spinner.setSelection(0);
        } else if (appEnvironment.equalsIgnoreCase(ENV_DEV)) {
            spinner.setSelection(1);
        } else if (appEnvironment.equalsIgnoreCase(ENV_STAGE)) {
            spinner.setSelection(2);
        } else if (appEnvironment.equalsIgnoreCase(ENV_OTHER)) {
            spinner.setSelection(3);
        }

        spinner.setOnItemSelectedListener(this);
        // Both of these methods only attach click listeners; neither one performs a click.
        onClickSelectDynamicEnvironmentButton();
        onClickSaveButton();
        observeSendPushNotification();
    }

    /**
     * Hides the platform action bar and styles the custom title. The brand's camel-case setting is
     * checked second and turns allCaps off, so it overrides the upper-case setting when both are
     * enabled.
     */
    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView titlTextView = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), titlTextView, TextViewUtils.TextViewTypes.ACTION_BAR);
        titlTextView.setText("DEV TESTING SETTINGS");
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            titlTextView.setAllCaps(true);
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCamelCaseInActionBarTextEnabled()) {
            titlTextView.setAllCaps(false);
            String strValue = titlTextView.getText().toString();
            strValue = CommonUtils.convertToCamelCase(strValue);
            titlTextView.setText(strValue);
        }
        ImageButton backImageButton = findViewById(R.id.action_bar_back_image_button);
        // The back button shares onClick with the trigger button.
        backImageButton.setOnClickListener(this);
    }

    /**
     * The sheet opens only after a list has been fetched; taps before that do nothing.
     */
    public void onClickSelectDynamicEnvironmentButton() {
        selectOtherEnvironmentsButton.setOnClickListener(v -> {
            if (dynamicEnvironmentsResponse != null) {
                if (dynamicEnvironmentsBottomSheet == null) {
                    dynamicEnvironmentsBottomSheet = DynamicEnvironmentsBottomSheet.newInstance(dynamicEnvironmentsResponse);
                    dynamicEnvironmentsBottomSheet.show(getSupportFragmentManager(), "dynamic_environment_tag");
                    // The sheet reports a pick through onDynamicEnvironmentSelected on this
                    // activity.
                    dynamicEnvironmentsBottomSheet.setDynamicEnvironmentSelectListener(this);
                } else {
                    dynamicEnvironmentsBottomSheet.show(getSupportFragmentManager(), "dynamic_environment_tag");
                }
            }
        });
    }

    /**
     * Edits are staged first, then the progress dialog is shown and push unregistration begins,
     * which schedules the logout; apply commits the edits to memory at once, so the delayed logout
     * and the restart see the new values.
     */
    public void onClickSaveButton() {
        saveButton.setOnClickListener(v -> {
            // Uses the application context, but it opens the same preference file the activity
            // reads.
            Context context = DraviviaAplication.getContext();
            SharedPreferences prefs = context.getSharedPreferences("myPreference", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("app_environment", selectedAppEnvironment);
            // For Other, selectedDynamicEnvironment comes either from the fetch callback or from a
            // bottom-sheet pick; when neither gave one (the saved base URL matched no fetched
            // entry), the saved base URL stays. Other environments clear any stored base URL.
            if (selectedAppEnvironment.equalsIgnoreCase(ENV_OTHER)) {
                if (selectedDynamicEnvironment != null) {
                    editor.putString("dynamic_environment_base_url", selectedDynamicEnvironment.getBaseUrl());
                }
            } else {
               editor.remove("dynamic_environment_base_url");
            }
            showProgressDialog(getString(R.string.prog_title_change_app_envionment));
            unregisterFromGCM();
            editor.apply();
        });
    }

    @Override
    public void onClick(View v) {
        // Back and close leave without saving anything; the trigger button sends a test push.
        if (v.getId() == R.id.action_bar_back_image_button || v.getId() == R.id.btn_close) {
            finish();
        } else if (v.getId() == R.id.trigger_button) {
            triggerPushNotification();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The environment service is bound only once Other has been picked.
        try {
            unbindService(dynamicEnvironmentServiceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedAppEnvironment = envList.get(position);
        // Position 3 is ENV_OTHER. Binding starts the environment fetch (once bound, as when Other
        // is picked again, the service fetches at once), and the progress dialog is closed by the
        // listener's success or error callback.
        if (position == 3) {
            if (dynamicEnvironmentService != null) {
                dynamicEnvironmentService.getDynamicEnvironments();
            } else {
                bindService(new Intent(AppEnvActivity.this, DynamicEnvironmentService.class), dynamicEnvironmentServiceConnection, BIND_AUTO_CREATE);
            }
            showProgressDialog(null);
        } else {
            // Leaving Other drops the fetched list and the sheet and hides the Other controls.
            // selectedDynamicEnvironment is kept, but saving a non-Other entry removes the base
            // URL anyway.
            dynamicEnvironmentsResponse = null;
            dynamicEnvironmentsBottomSheet = null;
            selectedOtherEnvironmentTextview.setText("");
            selectOtherEnvironmentsButton.setVisibility(View.GONE);
            selectedOtherEnvironmentTextview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Gets the FCM token asynchronously. A failed task or a null or empty token is only logged;
     * otherwise a progress dialog opens and the view model sends the request, and the dialog is
     * closed by observeSendPushNotification.
     */
    private void triggerPushNotification() {
        FcmTokenStandIn.getToken().addOnCompleteListener((Task<String> task) -> {
            if (!task.isSuccessful()) {
                Log.d(TAG, "Fetching FCM token failed", task.getException());
                return;
            }

            String token = task.getResult();
            if (token != null && !token.isEmpty()) {
                showProgressDialog(getString(R.string.prog_title_trigger_push_notification));
                TriggerPushRequest triggerPushRequest = new TriggerPushRequest();
                triggerPushRequest.setMessage(getString(R.string.string_test_push_txt));
                triggerPushRequest.setDeviceType("android");
                // The FCM token itself serves as the device id, so the test push targets this
                // device.
                triggerPushRequest.setDeviceId(token);
                viewModel.sendPushNotification(triggerPushRequest);
                Log.d(TAG, "Started send push notification.");
            } else {
                Log.d(TAG, "Failed to start send push notification, token is empty");
            }
        });
    }

    /**
     * Unregistration starts first and logout follows 500 ms later. The Handler attaches to the
     * looper of the calling thread, which is the main thread because a click handler calls this
     * method.
     */
    private void unregisterFromGCM() {
        FCMUtil.INSTANCE.unregisterWithServer(this);
        final Handler handler = new Handler();
        handler.postDelayed(this::logoutUser, 500);
    }

    /**
     * If the authentication service is already connected, logout is requested at once. Otherwise a
     * listener is registered and the application is asked to bind, and the logout continues in
     * onServiceConnected.
     */
    private void logoutUser() {
        if (ServiceConnectionsHolder.getInstance().isAuthenticationServiceConnected()) {
            authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
            if (authenticationService != null) {
                authenticationService.setLogoutServiceListener(logoutServiceListener);
                requestLogout();
            }
        } else {
            ServiceConnectionsHolder.getInstance().setServiceConnectionsHolderListener(serviceConnectionsHolderListener);
            draviviaAplication.bindService(16);
        }
    }

    /**
     * Repeats the connected branch of logoutUser. A disconnect still calls exitApp, so the
     * environment switch ends in a restart.
     */
    private ServiceConnectionsHolder.ServiceConnectionsHolderListener serviceConnectionsHolderListener = new ServiceConnectionsHolder.ServiceConnectionsHolderListener() {
        @Override
        public void onServiceConnected(int serviceId) {
            authenticationService = ServiceConnectionsHolder.getInstance().getAuthenticationService();
            if (authenticationService != null) {
                authenticationService.setLogoutServiceListener(logoutServiceListener);
                requestLogout();
            }
        }

        @Override
        public void onServiceDisconnected(int serviceId) {
            exitApp();
        }
    };

    /**
     * Any exception from the logout request leads straight to exitApp, so the app restarts even
     * when no logout reaches the server.
     */
    private void requestLogout() {
        try {
            authenticationService.requestLogout();
        } catch (DraviviaException e) {
            e.printStackTrace();
            exitApp();
        } catch (Exception e) {
            exitApp();
            e.printStackTrace();
        }
    }

    /**
     * Both outcomes end in exitApp. On success, with heap analytics enabled, a sign-out event
     * records the reason, using the cached user's email and id, or empty strings when no user
     * details are cached.
     */
    private LogoutServiceListener logoutServiceListener = new LogoutServiceListener() {
        @Override
        public void onLogoutServiceSuccess(int operationId) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                UserDetailsResponse userDetails = (UserDetailsResponse) DraviviaAplication.getDraviviaAplicationInstance()
                        .getSimpleCacheManager().get("user_details_cache");
                if (userDetails != null) {
                    HeapEvents.getInstance().callSignOut(userDetails.getEmail(), userDetails.getUserId(), "App Environment Changed", null);
                } else {
                    HeapEvents.getInstance().callSignOut("", "", "App Environment Changed", null);
                }
            }
            exitApp();
        }

        @Override
        public void onLogoutServiceError(DraviviaException exeption) {
            exitApp();
        }
    };

    /**
     * Clears the login credentials, schedules StarterActivity 100 ms from now and finishes this
     * activity. FLAG_CANCEL_CURRENT replaces any pending intent that already uses the same request
     * code.
     */
    private void exitApp() {
        CommonUtils.clearLoginCredentials(DraviviaAplication.getDraviviaAplicationInstance(), false);
        long startAfterClose = 100L;

        // Schedule StarterActivity to launch shortly after this activity closes
        PendingIntent intent = PendingIntent.getActivity(
                AppEnvActivity.this,
                123456,
                new Intent(AppEnvActivity.this, StarterActivity.class),
                PendingIntent.FLAG_CANCEL_CURRENT
        );

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (manager != null) {
            // An RTC alarm does not wake a sleeping device; it is delivered the next time the
            // device wakes.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + startAfterClose, intent);
        }
        finish();
    }

    /**
     * A thin wrapper over RootActivity's custom progress dialog; onItemSelected passes a null
     * title.
     */
    private void showProgressDialog(String title) {
        showCustomProgressDialog(title);
    }

    @Override
    public void onDynamicEnvironmentSelected(@NonNull DynamicEnvironmentsResponse dynamicEnvironmentsResponse) {
        String environmentName;
        if (dynamicEnvironmentsResponse.getEnvironmentDescription()!=null) {
            environmentName = dynamicEnvironmentsResponse.getEnvironmentName()+"-"+dynamicEnvironmentsResponse.getEnvironmentDescription();
        } else {
            environmentName = dynamicEnvironmentsResponse.getEnvironmentName();
        }

        selectedOtherEnvironmentTextview.setText(environmentName);
        selectedDynamicEnvironment = dynamicEnvironmentsResponse;
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }

    private void observeSendPushNotification() {
        // Every delivery closes the progress dialog. getContentIfNotHandled returns null once the
        // event has been consumed, and null is not an Either.Left, so a re-delivered event takes
        // the last branch.
        viewModel.getSendPushNotificationLiveData().observe(AppEnvActivity.this, (SingleLiveEvent<Either<Boolean, DraviviaException>> event) -> {
            stopProgressDialog();
            Either<Boolean, DraviviaException> result = event.getContentIfNotHandled();
            if (result instanceof Either.Left) {
                // Left carries the Boolean outcome from the view model; a Right, which carries the
                // exception, falls through to the failure log below.
                Boolean triggerPushSuccessful = (Boolean) ((Either.Left) result).component1();
                if (triggerPushSuccessful) {
                    Log.d(TAG, "Successfully send push notification");
                } else {
                    Log.d(TAG, "Failed to send push notification");
                }
            } else {
                Log.d(TAG, "Failed to send push notification");
            }
        });
    }
}
