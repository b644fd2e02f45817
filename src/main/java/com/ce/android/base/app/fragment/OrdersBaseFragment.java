/*
 * Shared base for the order-method pages. A subclass supplies the order type, the address checks
 * and the address views, and this class runs the store, day and time-slot picker and the start
 * action. The host sets the listener and store before the view is built. Choosing a day requests
 * the store's availability for that date; showSlots turns the answer into rows, and onSlotSelected
 * records the choice in fields shared with onStartOrderClicked. onStartOrderClicked checks for a
 * time, then the address, and hands the order type, address and time to the listener.
 */
package com.ce.android.base.app.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.OrdersTabActivity;
import com.ce.android.base.app.adapters.ScheduleTimeSlotAdapter;
import com.ce.android.base.app.adapters.TimePickerAdaptor;
import com.ce.android.base.app.interfaces.OrdersFragmentListener;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.OrderMethodApi;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.OrderMethodViewModel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A page of the order-method screen: the store, the day and time slot (as soon as possible or a
 * slot the store offers that day), and the buttons that start the order or browse the menu. The
 * delivery page adds an address.
 */
public abstract class OrdersBaseFragment extends Fragment {

    /** How an order is fulfilled; toString() gives the server's name of the type. */
    public enum OrderType {
        /**
         * loadSlots sends toString(), so changing these strings changes the availability request.
         */
        ORDER_TYPE_PICK_UP("PICKUP"),
        ORDER_TYPE_DELIVERY("DELIVERY");

        private final String value;

        OrderType(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Day rows offered: today plus the next six days.
     */
    private static final int DAYS_SHOWN = 7;

    /**
     * The browse-menu and start-order buttons call this listener, so it must be set before either
     * is tapped.
     */
    protected OrdersFragmentListener ordersFragmentListener;
    /**
     * A null store shows the no-store text, and every availability request is skipped.
     */
    protected Store store;
    protected TextView errorTextView;

    private OrderMethodViewModel viewModel;
    private ScheduleTimeSlotAdapter slotAdapter;
    private TextView slotsMessageTextView;
    /**
     * The slot adapter's backing list: it is cleared and refilled in place, and each change is
     * followed by updateListData.
     */
    private final ArrayList<TimeSlot> slots = new ArrayList<>();
    /**
     * The yyyy-MM-dd date of the slots last requested and shown.
     */
    private String slotsDate;
    /**
     * True when the current list starts with the ASAP row, which shifts every server slot down by
     * one position.
     */
    private boolean isAsapAvailable;
    private boolean isAsapChosen;
    /**
     * The chosen slot time; null both before any choice and when ASAP is chosen.
     */
    private Calendar chosenTime;
    /**
     * chosenDate and chosenPosition remember the choice so it is highlighted only while its day's
     * slots are shown; a position of -1 means no row.
     */
    private String chosenDate;
    private int chosenPosition = -1;

    public void setOrdersFragmentListener(OrdersFragmentListener ordersFragmentListener) {
        this.ordersFragmentListener = ordersFragmentListener;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    protected abstract OrderType getOrderType();

    /** The delivery address, or null for pickup; null with an error shown when it is incomplete. */
    @Nullable
    protected abstract Address getDeliveryAddress();

    /**
     * A false result comes after the subclass shows its own errors, so onStartOrderClicked stops
     * without adding a message.
     */
    protected abstract boolean isAddressValid();

    /** The page's own views above the time picker (the delivery address). */
    protected void initAddressViews(View view) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_method, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = ViewModelUtils.viewModel(this, OrderMethodViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new OrderMethodViewModel(OrderMethodApi.Companion.create());
            }
        });
        errorTextView = view.findViewById(R.id.order_method_error_text);
        slotsMessageTextView = view.findViewById(R.id.order_method_slots_message);
        TextView storeName = view.findViewById(R.id.order_method_store_name);
        storeName.setText(store != null ? store.getTitle() : getString(R.string.order_method_no_store_text));
        // The store tab is opened on the host, which must be an OrdersTabActivity, and gets the
        // page's delivery location when there is one.
        view.findViewById(R.id.order_method_change_store_button).setOnClickListener(v ->
                ((OrdersTabActivity) requireActivity()).openStoreTabView(requireActivity(), getDeliveryLocation()));
        view.findViewById(R.id.order_method_browse_menu_button).setOnClickListener(v -> ordersFragmentListener.onBrowseMenuClicked());
        Button startButton = view.findViewById(R.id.order_method_start_order_button);
        startButton.setOnClickListener(v -> onStartOrderClicked());
        initAddressViews(view);

        // Missing arguments read as an empty bundle, so every flag below is false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        PresetOrderConfig preset = args.getParcelable("easy_order_key");
        // The update-order label is used only when the host activity was opened to change the
        // pickup time and this is not an easy order.
        if (requireActivity().getIntent().getBooleanExtra("intent_extra_change_pickup_time", false) && !args.getBoolean("is_easy_order")) {
            startButton.setText(R.string.order_method_update_order_button_text);
        }
        if (args.getBoolean("is_easy_order") && preset != null && presetFixesTime(preset)) {
            // The preset decides the time; the order screen applies it.
            view.findViewById(R.id.order_method_time_layout).setVisibility(View.GONE);
            TextView presetTime = view.findViewById(R.id.order_method_preset_time_text);
            presetTime.setVisibility(View.VISIBLE);
            presetTime.setText("ASAP".equals(preset.getTimeSelectionMode())
                    ? getString(R.string.order_method_asap_text)
                    : getString(R.string.order_method_preset_time_text, args.getString("fulfillmentTime_key", "")));
            // Marking ASAP as chosen lets onStartOrderClicked pass its time check with chosenTime
            // null; the return skips the time picker and every slot request for this view.
            isAsapChosen = true;
            return;
        }
        initTimePicker(view);
    }

    private static boolean presetFixesTime(PresetOrderConfig preset) {
        // Any other mode, null included, leaves the normal time picker.
        return "ASAP".equals(preset.getTimeSelectionMode()) || "FIXED".equals(preset.getTimeSelectionMode());
    }

    private void initTimePicker(View view) {
        // ISO dates are the item values sent with requests; the label format is used only for
        // display.
        DateTimeFormatter iso = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter label = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.getDefault());
        LocalDate today = LocalDate.now();
        TimePickerAdaptor.TimePickerHeaderItem week = new TimePickerAdaptor.TimePickerHeaderItem(getString(R.string.order_method_day_header_text));
        for (int i = 0; i < DAYS_SHOWN; i++) {
            LocalDate day = today.plusDays(i);
            // Day 0 reads Today and day 1 Tomorrow; from day 2 on, each row shows a short weekday
            // and date in the device locale.
            String title = i == 0 ? getString(R.string.order_method_today_text)
                    : i == 1 ? getString(R.string.order_method_tomorrow_text) : day.format(label);
            week.timePickerItems.add(new TimePickerAdaptor.TimePickerItem(title, day.format(iso), true));
        }
        List<TimePickerAdaptor.TimePickerHeaderItem> headers = new ArrayList<>();
        headers.add(week);
        RecyclerView days = view.findViewById(R.id.order_method_days_recycler);
        days.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tapping a day loads that day's slots by its ISO date.
        TimePickerAdaptor dayAdapter = new TimePickerAdaptor(requireActivity(), headers, item -> loadSlots(item.itemDate));
        days.setAdapter(dayAdapter);
        // Today is highlighted to match the first request, made for today at the end of this
        // method.
        dayAdapter.setSelectedTimePickerItem(week.timePickerItems.get(0));

        slotsDate = today.format(iso);
        // Starts with no highlighted row (-1) and no ASAP row.
        slotAdapter = new ScheduleTimeSlotAdapter(getContext(), slotsDate, slots, -1, null, false);
        slotAdapter.setTimeSlotsListener(this::onSlotSelected);
        RecyclerView slotList = view.findViewById(R.id.order_method_slots_recycler);
        slotList.setLayoutManager(new LinearLayoutManager(getContext()));
        slotList.setAdapter(slotAdapter);

        viewModel.getOrderAvailabilityLiveData().observe(getViewLifecycleOwner(), event -> {
            Either<OrderAvailabilityResponse, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                showSlots(((Either.Left<OrderAvailabilityResponse, DraviviaException>) either).component1());
            } else if (either instanceof Either.Right) {
                // A failure empties the list and shows the error, but keeps the earlier choice in
                // chosenDate, chosenPosition and chosenTime.
                slots.clear();
                slotAdapter.updateListData(slotsDate, slots, -1, false);
                slotsMessageTextView.setVisibility(View.VISIBLE);
                slotsMessageTextView.setText(((Either.Right<OrderAvailabilityResponse, DraviviaException>) either).component1().getErrorDescription(getContext()));
            }
        });
        loadSlots(slotsDate);
    }

    private void loadSlots(String date) {
        // Without a store nothing is requested, and slotsDate keeps its earlier day.
        if (store == null) {
            return;
        }
        slotsDate = date;
        slotsMessageTextView.setVisibility(View.GONE);
        // The answer arrives through the availability observer set up in initTimePicker.
        viewModel.getOrderAvailability(store.getStoreId(), getOrderType().toString(), date);
    }

    /**
     * Lists the day's slots; today, when the store can take it, starts with an "as soon as
     * possible" row, which is chosen unless another time already is.
     */
    private void showSlots(OrderAvailabilityResponse response) {
        slots.clear();
        // LocalDate.toString() is also yyyy-MM-dd, so only today's list can get the ASAP row.
        boolean asapRow = response.isAsapAvailable() && slotsDate.equals(LocalDate.now().toString());
        if (asapRow) {
            TimeSlot asap = new TimeSlot();
            asap.setTime(getString(R.string.order_method_asap_text));
            asap.setValid(true);
            slots.add(asap);
        }
        slots.addAll(response.getTimeSlots());
        isAsapAvailable = asapRow;
        // Example: today, with ASAP allowed and three server slots, gives four rows, and with no
        // earlier choice row 0 (ASAP) becomes chosen. Tomorrow's list has no ASAP row and gets no
        // highlight unless tomorrow is chosenDate.
        if (asapRow && chosenTime == null && !isAsapChosen) {
            isAsapChosen = true;
            chosenDate = slotsDate;
            chosenPosition = 0;
        }
        // The remembered position is passed only for its own day; every other day gets -1.
        slotAdapter.updateListData(slotsDate, slots, slotsDate.equals(chosenDate) ? chosenPosition : -1, asapRow);
        // With an ASAP row but no server slots the list is not empty, so no message shows.
        if (slots.isEmpty()) {
            slotsMessageTextView.setVisibility(View.VISIBLE);
            slotsMessageTextView.setText(R.string.order_method_no_slots_text);
        }
    }

    private void onSlotSelected(Calendar time, int position) {
        // The position indexes the shared list, ASAP row included; the ASAP row is always valid.
        if (!slots.get(position).getValid()) {
            // A full slot cannot be taken: keep the earlier choice.
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.order_method_slot_not_available_text);
            // Redraws with the remembered position, or -1 on another day, so the list shows the
            // earlier choice instead of the full slot.
            slotAdapter.updateListData(slotsDate, slots, slotsDate.equals(chosenDate) ? chosenPosition : -1, isAsapAvailable);
            return;
        }
        errorTextView.setVisibility(View.GONE);
        // Example: with an ASAP row, position 0 chooses ASAP and clears chosenTime, while position
        // 2 keeps the tapped time. Without an ASAP row, position 0 is an ordinary slot.
        isAsapChosen = isAsapAvailable && position == 0;
        chosenTime = isAsapChosen ? null : time;
        chosenDate = slotsDate;
        chosenPosition = position;
    }

    private void onStartOrderClicked() {
        // The time is checked before the address, so address errors appear only once a time is
        // chosen.
        if (!isAsapChosen && chosenTime == null) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(R.string.order_method_choose_time_text);
            return;
        }
        if (!isAddressValid()) {
            return;
        }
        errorTextView.setVisibility(View.GONE);
        Bundle args = getArguments();
        // Easy orders continue on their own listener call. In either call a null chosenTime can
        // only mean ASAP was chosen, since the check above stops when neither is set.
        if (args != null && args.getBoolean("is_easy_order")) {
            ordersFragmentListener.onEasyOrderContinue(getOrderType(), getDeliveryAddress(), chosenTime);
        } else {
            ordersFragmentListener.onOrderMenuClicked(getOrderType(), getDeliveryAddress(), chosenTime);
        }
    }

    /** Where the order is delivered, when known, so the stores list can show the nearest stores. */
    @Nullable
    protected Location getDeliveryLocation() {
        // The base page has no delivery location; the delivery page overrides this.
        return null;
    }
}
