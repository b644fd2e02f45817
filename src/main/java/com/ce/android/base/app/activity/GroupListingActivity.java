/*
 * Loads a store's menu, lets the user browse it, and lets them configure one item and add it to
 * the current order. loadMenu asks MenuScreenViewModel for the menu and for the out-of-stock ids.
 * Menu success only signals that the catalogs were cached, so they are read back from the local
 * database and shown as catalog, group and item lists. Tapping an item fetches its details, which
 * build an option tree. Each option or quantity change re-prices the whole configuration through
 * ItemDetailsViewModel, and Add sends the same request from buildRequest. customizedItem,
 * selectedCatalog, selectedGroup, optionGroups and quantity must all be set before a request is
 * built, and a successful add copies the returned items, total and counts into OrderManager.
 */
package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.treeview.model.TreeNode;
import com.android.treeview.view.AndroidTreeView;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.GroupRecycleViewAdaptor;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder;
import com.ce.android.base.app.holders.CustomizeOrderItemHolder.CustomizeOrderItem;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.ViewModelUtils;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.order.AddOrderItem;
import com.dravivia.sdk.data.jackson.order.AddOrderItemRequest;
import com.dravivia.sdk.data.jackson.order.AddOrderItemResponse;
import com.dravivia.sdk.data.jackson.order.ItemType;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.ItemDetailsViewModel;
import com.dravivia.sdk.viewmodels.MenuScreenViewModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A store's menu: its catalogs and groups in bars at the top and the selected group's items below.
 * When the store takes an order, tapping an item opens its option tree with the price the server
 * gives for the chosen options and quantity, and adds it to the current order. The cart bar opens
 * the order's review.
 */
public class GroupListingActivity extends BaseActivity {

    /** Title of the group shown last, for analytics. */
    public static String SELECTED_GROUP_NAME = "";

    private MenuScreenViewModel menuViewModel;
    private ItemDetailsViewModel itemDetailsViewModel;
    private Store store;
    /**
     * Read from the intent. Without it, items cannot be tapped and the cart bar stays hidden.
     */
    private boolean hasOrderCapability;
    /**
     * Replaced in full each time the menu is read back from the cache.
     */
    private List<CatalogResponse> catalogs = new ArrayList<>();
    /**
     * Item ids reported out of stock. Ids are only ever added, and both the item rows and the
     * option trees built afterwards consult the set.
     */
    private final Set<String> outOfStockItems = new HashSet<>();
    /**
     * The group whose items are on screen. Add and price requests use its id, and a late
     * out-of-stock answer redraws it.
     */
    private GroupResponse selectedGroup;
    /**
     * The catalog whose groups are on screen; its id goes into every item request.
     */
    private CatalogResponse selectedCatalog;

    private RecyclerView catalogsRecyclerView;
    private RecyclerView groupsRecyclerView;
    private TextView messageTextView;
    private LinearLayout itemsLayout;
    private View itemsScrollView;
    private View customizeScrollView;
    private TextView itemTitleTextView;
    private TextView itemPriceTextView;
    private TextView quantityTextView;
    private TextView cartTextView;
    private FrameLayout optionsContainer;

    /**
     * The item being configured. It is null whenever the option panel is closed, and that stops
     * price requests.
     */
    private Item customizedItem;
    /**
     * Top-level option groups of the item being configured, in menu order. buildRequest reads the
     * selection flags held in these objects and their sub-items.
     */
    private final List<CustomizeOrderItem> optionGroups = new ArrayList<>();
    /**
     * Kept between the item's minimum and maximum by changeQuantity.
     */
    private int quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_listing);
        // May be null; loadMenu then shows a message instead of requesting anything.
        store = getIntent().getParcelableExtra("location.store");
        hasOrderCapability = getIntent().getBooleanExtra("intent_extra_store_has_order_capability", false);

        ((TextView) findViewById(R.id.group_listing_title)).setText(store != null ? store.getTitle() : getString(R.string.group_listing_title));
        findViewById(R.id.group_listing_back_button).setOnClickListener(v -> finish());
        catalogsRecyclerView = findViewById(R.id.group_listing_catalogs_recycler);
        catalogsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        groupsRecyclerView = findViewById(R.id.group_listing_groups_recycler);
        groupsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        messageTextView = findViewById(R.id.group_listing_message_text);
        itemsLayout = findViewById(R.id.group_listing_items_layout);
        itemsScrollView = findViewById(R.id.group_listing_items_scroll);
        customizeScrollView = findViewById(R.id.group_listing_customize_scroll);
        itemTitleTextView = findViewById(R.id.group_listing_item_title);
        itemPriceTextView = findViewById(R.id.group_listing_item_price_text);
        quantityTextView = findViewById(R.id.group_listing_quantity_text);
        optionsContainer = findViewById(R.id.group_listing_options_container);
        cartTextView = findViewById(R.id.group_listing_cart_text);
        cartTextView.setOnClickListener(v -> startActivity(new Intent(this, OrderReviewActivity.class)
                .putExtra("extra_is_guest_payment_enable", true)));
        findViewById(R.id.group_listing_quantity_minus).setOnClickListener(v -> changeQuantity(-1));
        findViewById(R.id.group_listing_quantity_plus).setOnClickListener(v -> changeQuantity(1));
        findViewById(R.id.group_listing_add_button).setOnClickListener(v -> addItemToOrder());
        findViewById(R.id.group_listing_cancel_button).setOnClickListener(v -> closeCustomization());
        // Before anything is added, the bar shows only the item count, with no total.
        showCart(OrderManager.getOrderManagerInstance().getTotalItemCount(), null);

        // One factory serves both view models: any class other than MenuScreenViewModel gets an
        // ItemDetailsViewModel.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return modelClass == MenuScreenViewModel.class
                        ? (T) new MenuScreenViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase())
                        : (T) new ItemDetailsViewModel(DraviviaAplication.getApplicationNetworkService(), DraviviaAplication.getDataBase());
            }
        };
        menuViewModel = ViewModelUtils.viewModel(this, MenuScreenViewModel.class, factory);
        itemDetailsViewModel = ViewModelUtils.viewModel(this, ItemDetailsViewModel.class, factory);
        // Observers are attached before the first requests are sent.
        observe();
        loadMenu();
    }

    private void loadMenu() {
        // Without a store there is no id to ask for, so nothing is requested and no progress
        // dialog is opened.
        if (store == null) {
            showMessage(getString(R.string.group_listing_no_store_text));
            return;
        }
        showCustomProgressDialog(getString(R.string.prog_title_get_menu));
        Map<String, String> params = new HashMap<>();
        params.put("langCode", SDKContext.getContextInstance().getLanguageCode());
        params.put("localDate", com.ce.sdk.util.CommonUtils.generateLocalDate());
        params.put("clientId", SDKContext.getContextInstance().getClientId());
        params.put("storeId", store.getStoreId());
        params.put("includeChildElements", "true");
        menuViewModel.getStoreMenu(params);
        // The stock request runs alongside the menu request, and either one may answer first.
        menuViewModel.getOutOfStock(store.getStoreId());
    }

    @SuppressWarnings("unchecked")
    private void observe() {
        menuViewModel.getStoreMenuStatusLiveData().observe(this, either -> {
            closeCustomProgressDialog();
            if (either instanceof Either.Left) {
                // The status only says that the menu call succeeded; the catalogs themselves come
                // from this store's database rows.
                catalogs = readCachedCatalogs(store.getStoreId());
                showCatalogs();
            } else {
                // The error text is shown in the message view rather than in an alert.
                showMessage(((Either.Right<Boolean, DraviviaException>) either).component1().getErrorDescription(this));
            }
        });
        menuViewModel.getOutOfStockLiveData().observe(this, event -> {
            Either<List<String>, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                outOfStockItems.addAll(((Either.Left<List<String>, DraviviaException>) either).component1());
                // When items are already on screen, they are redrawn so that newly known
                // out-of-stock rows get disabled. Otherwise the set is used when the items are
                // first drawn.
                if (selectedGroup != null) showItems(selectedGroup);
            }
        });
        menuViewModel.getItemDetailsLiveData().observe(this, event -> {
            Either<Item, DraviviaException> either = event.getContentIfNotHandled();
            // A null content means there is nothing new, and the progress dialog is left as it is.
            if (either == null) return;
            closeCustomProgressDialog();
            if (either instanceof Either.Left) {
                openCustomization(((Either.Left<Item, DraviviaException>) either).component1());
            } else {
                showError(((Either.Right<Item, DraviviaException>) either).component1());
            }
        });
        itemDetailsViewModel.getOrderItemPriceLiveData().observe(this, event -> {
            Either<OrderTotal, DraviviaException> either = event.getContentIfNotHandled();
            if (either instanceof Either.Left) {
                // The server's total for the current options and quantity replaces the shown
                // price; on failure the error text takes its place.
                itemPriceTextView.setText(getString(R.string.group_listing_price_text, money(((Either.Left<OrderTotal, DraviviaException>) either).component1().getTotal())));
            } else if (either instanceof Either.Right) {
                itemPriceTextView.setText(((Either.Right<OrderTotal, DraviviaException>) either).component1().getErrorDescription(this));
            }
        });
        menuViewModel.getAddOrderItemStatusLiveData().observe(this, event -> {
            Either<AddOrderItemResponse, DraviviaException> either = event.getContentIfNotHandled();
            if (either == null) return;
            closeCustomProgressDialog();
            if (either instanceof Either.Left) {
                AddOrderItemResponse response = ((Either.Left<AddOrderItemResponse, DraviviaException>) either).component1();
                // The response's items, total and counts replace what OrderManager held for the
                // order.
                OrderManager.getOrderManagerInstance().setOrderItems(response.getOrderItems());
                OrderManager.getOrderManagerInstance().setOrderTotal(response.getOrderTotal());
                OrderManager.getOrderManagerInstance().setItemsCountDetails(response.getItemsCountDetails());
                closeCustomization();
                showCart(OrderManager.getOrderManagerInstance().getTotalItemCount(), response.getOrderTotal());
                // closeCustomization leaves the title view's text in place, so the added item's
                // name can still be read from it here.
                Toast.makeText(this, getString(R.string.group_listing_item_added_text, customizedTitle()), Toast.LENGTH_SHORT).show();
            } else {
                showError(((Either.Right<AddOrderItemResponse, DraviviaException>) either).component1());
            }
        });
    }

    /**
     * The store's catalogs as the menu call cached them: rows in insertion order, a catalog split
     * over several rows joined again.
     */
    private List<CatalogResponse> readCachedCatalogs(String storeId) {
        List<CatalogResponse> result = new ArrayList<>();
        boolean failed = false;
        try {
            List<CacheCatalogs> rows = DraviviaAplication.getDataBase().getCatalogDao().queryBuilder()
                    .orderBy("id", true).where().eq("storeId", storeId).query();
            Map<String, StringBuilder> json = new LinkedHashMap<>();
            for (CacheCatalogs row : rows) {
                StringBuilder builder = json.get(row.getCatalogId());
                // A row starts a new text for its catalog unless it continues one already begun
                // (characterLimitExceed true). For example, rows for catalog A with text p (flag
                // false) and then q (flag true) give the text pq. A later A row with flag false
                // starts over and replaces that text, while A keeps its first position in the map.
                if (builder == null || !row.getCharacterLimitExceed()) {
                    builder = new StringBuilder();
                    json.put(row.getCatalogId(), builder);
                }
                builder.append(row.getCatalogJson());
            }
            ObjectMapper mapper = new ObjectMapper();
            for (StringBuilder catalog : json.values()) {
                // Each catalog is parsed on its own, so one bad text drops only that catalog and
                // the others are still returned.
                try {
                    result.add(mapper.readValue(catalog.toString(), CatalogResponse.class));
                } catch (Exception e) {
                    failed = true;
                }
            }
        } catch (Exception e) {
            // A database failure leaves the result empty, which showCatalogs then reports as an
            // empty menu.
            failed = true;
        }
        // At most one toast is shown, however many catalogs failed.
        if (failed) {
            Toast.makeText(this, getString(R.string.group_listing_menu_error_text), Toast.LENGTH_LONG).show();
        }
        return result;
    }

    private void showCatalogs() {
        // Only shows the message and leaves the group and item lists as they were.
        if (catalogs.isEmpty()) {
            showMessage(getString(R.string.group_listing_empty_menu_text));
            return;
        }
        GroupRecycleViewAdaptor adaptor = new GroupRecycleViewAdaptor(this, catalogs.toArray(new CatalogResponse[0]));
        adaptor.setOnItemClickListener(new GroupRecycleViewAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showGroups(catalogs.get(position));
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
        catalogsRecyclerView.setAdapter(adaptor);
        // With a single catalog the catalog bar is hidden, because there is nothing to choose
        // between.
        catalogsRecyclerView.setVisibility(catalogs.size() > 1 ? View.VISIBLE : View.GONE);
        // The first catalog, and through showGroups its first group, is shown without a tap.
        showGroups(catalogs.get(0));
    }

    private void showGroups(CatalogResponse catalog) {
        selectedCatalog = catalog;
        List<GroupResponse> groups = catalog.getGroups() != null ? catalog.getGroups() : Collections.emptyList();
        GroupRecycleViewAdaptor adaptor = new GroupRecycleViewAdaptor(this, groups);
        adaptor.setOnItemClickListener(new GroupRecycleViewAdaptor.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showItems(groups.get(position));
            }

            @Override
            public void onPositionChanged(int position) {
            }
        });
        groupsRecyclerView.setAdapter(adaptor);
        // With no groups the item list is cleared; the message view is not changed.
        if (groups.isEmpty()) {
            itemsLayout.removeAllViews();
        } else {
            showItems(groups.get(0));
        }
    }

    private void showItems(GroupResponse group) {
        selectedGroup = group;
        // Empty when the group has no title.
        SELECTED_GROUP_NAME = title(group.getDisplayInfo());
        messageTextView.setVisibility(View.GONE);
        itemsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // A group without items gives an empty list rather than an error.
        for (Item item : group.getItems() != null ? group.getItems() : Collections.<Item>emptyList()) {
            View row = inflater.inflate(R.layout.menu_item_row, itemsLayout, false);
            ((TextView) row.findViewById(R.id.menu_item_name)).setText(title(item.getDisplayInfo()));
            ((TextView) row.findViewById(R.id.menu_item_price)).setText(money(item.getPrice()));
            boolean outOfStock = outOfStockItems.contains(item.getItemId());
            row.findViewById(R.id.menu_item_out_of_stock).setVisibility(outOfStock ? View.VISIBLE : View.GONE);
            // Out-of-stock rows are disabled and drawn at half opacity.
            row.setEnabled(!outOfStock);
            row.setAlpha(outOfStock ? 0.5f : 1f);
            // A row gets a tap handler only when the store takes orders and the item is in stock.
            // The group is passed along so its id goes into the details request.
            if (hasOrderCapability && !outOfStock) {
                row.setOnClickListener(v -> requestItemDetails(item, group));
            }
            itemsLayout.addView(row);
        }
    }

    private void requestItemDetails(Item item, GroupResponse group) {
        showCustomProgressDialog(getString(R.string.prog_title_get_item_details));
        Map<String, String> params = new HashMap<>();
        params.put("itemId", item.getItemId());
        params.put("groupId", group.getGroupId());
        // store is non-null here, because rows exist only after loadMenu got past its null check.
        params.put("storeId", store.getStoreId());
        params.put("langCode", SDKContext.getContextInstance().getLanguageCode());
        menuViewModel.getItemDetails(params);
    }

    /** Shows the item's option groups as a tree, each group a header over its options. */
    private void openCustomization(Item item) {
        customizedItem = item;
        // Starts at the item's minimum when that is positive, otherwise at 1: a minQuantity of 3
        // gives 3, and null or 0 gives 1.
        quantity = item.getMinQuantity() != null && item.getMinQuantity() > 0 ? item.getMinQuantity() : 1;
        quantityTextView.setText(String.valueOf(quantity));
        itemTitleTextView.setText(title(item.getDisplayInfo()));
        // Cleared so that groups from an item opened earlier do not reach buildRequest.
        optionGroups.clear();
        TreeNode root = TreeNode.root();
        CustomizeOrderItemHolder.OptionItemSelectedListener listener = new CustomizeOrderItemHolder.OptionItemSelectedListener() {
            @Override
            public void onOptionItemSelected(CustomizeOrderItem customizeOrderItem, int selectedPosition, boolean isItemClickedByUser) {
                // Any option change re-prices the whole configuration.
                requestPrice();
            }

            @Override
            public void openNestedOptions(CustomizeOrderItem customizeOrderItem) {
            }
        };
        for (GroupResponse group : item.getGroups() != null ? item.getGroups() : Collections.<GroupResponse>emptyList()) {
            CustomizeOrderItem header = toCustomizeGroup(group);
            // Top-level groups are drawn as root rows, and nodes() supplies their options and
            // nested groups.
            header.treeViewType = CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ROOT;
            optionGroups.add(header);
            TreeNode headerNode = new TreeNode(header).setViewHolder(holder(group.getMaxItemSelections(), listener));
            headerNode.addChildren(nodes(header.customizeOrderSubItems, listener));
            // Groups are added one by one, so the tree keeps the menu's group order.
            root.addChildren(Collections.singletonList(headerNode));
        }
        optionsContainer.removeAllViews();
        optionsContainer.addView(new AndroidTreeView(this, root).getView());
        itemsScrollView.setVisibility(View.GONE);
        customizeScrollView.setVisibility(View.VISIBLE);
        // The first price request, for the starting quantity.
        requestPrice();
    }

    private CustomizeOrderItemHolder holder(int maxItemSelections, CustomizeOrderItemHolder.OptionItemSelectedListener listener) {
        // Each row gets its own holder, carrying that row's maximum number of selections and the
        // shared listener; the three flags are false for every row.
        return new CustomizeOrderItemHolder(this, maxItemSelections, listener, false, false, false);
    }

    /** Option rows; an option with option groups of its own becomes a group row over them. */
    private List<TreeNode> nodes(List<CustomizeOrderItem> items, CustomizeOrderItemHolder.OptionItemSelectedListener listener) {
        List<TreeNode> nodes = new ArrayList<>();
        for (CustomizeOrderItem item : items) {
            // Levels alternate: an option's sub-items are its nested groups, and a group's
            // sub-items are its options. So both options with nested groups and nested groups with
            // options become group rows, and anything with no sub-items becomes an item row.
            boolean isGroup = item.customizeOrderSubItems != null && !item.customizeOrderSubItems.isEmpty();
            item.treeViewType = isGroup ? CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_GROUP
                    : CustomizeOrderItemHolder.CustomizeTreeViewType.VIEW_TYPE_ITEM;
            TreeNode node = new TreeNode(item).setViewHolder(holder(item.maxItemSelections, listener));
            if (isGroup) {
                // Recurses one level for each level of nesting in the menu.
                node.addChildren(nodes(item.customizeOrderSubItems, listener));
            }
            nodes.add(node);
        }
        return nodes;
    }

    private CustomizeOrderItem toCustomizeGroup(GroupResponse group) {
        // Copies a menu group into the tree model, converting each option's nested groups the same
        // way, recursively.
        CustomizeOrderItem customizeGroup = new CustomizeOrderItem();
        customizeGroup.groupId = group.getGroupId();
        customizeGroup.itemType = CustomizeOrderItemHolder.CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP;
        customizeGroup.displayInfo = group.getDisplayInfo();
        customizeGroup.minItemSelections = group.getMinItemSelections();
        customizeGroup.maxItemSelections = group.getMaxItemSelections();
        customizeGroup.customizeOrderSubItems = new ArrayList<>();
        for (Item option : group.getItems() != null ? group.getItems() : Collections.<Item>emptyList()) {
            CustomizeOrderItem customizeOption = new CustomizeOrderItem();
            customizeOption.itemId = option.getItemId();
            customizeOption.groupId = group.getGroupId();
            customizeOption.displayInfo = option.getDisplayInfo();
            customizeOption.price = option.getPrice();
            // Uses the out-of-stock ids known when the tree is built; ids that arrive later do not
            // change a tree that is already open.
            customizeOption.isOutOfStock = outOfStockItems.contains(option.getItemId());
            customizeOption.customizeOrderSubItems = new ArrayList<>();
            for (GroupResponse nested : option.getGroups() != null ? option.getGroups() : Collections.<GroupResponse>emptyList()) {
                customizeOption.customizeOrderSubItems.add(toCustomizeGroup(nested));
            }
            customizeGroup.customizeOrderSubItems.add(customizeOption);
        }
        return customizeGroup;
    }

    /** The chosen options under a group, with their own chosen options. */
    private static List<AddOrderItem> selectedOptions(CustomizeOrderItem group) {
        List<AddOrderItem> options = new ArrayList<>();
        for (CustomizeOrderItem option : group.customizeOrderSubItems) {
            // An unselected option is skipped together with everything chosen under it.
            if (!option.itemSelected) continue;
            AddOrderItem addOption = new AddOrderItem();
            addOption.setItemId(option.itemId);
            addOption.setGroupId(group.groupId);
            // A selected option whose count is 0 or less is sent with quantity 1.
            addOption.setQuantity(option.selectedItemCount > 0 ? option.selectedItemCount : 1);
            List<AddOrderItem> nested = new ArrayList<>();
            for (CustomizeOrderItem nestedGroup : option.customizeOrderSubItems) {
                // For example, if Large is chosen in group Size and Cheese is chosen in Large's
                // nested group Extra, the result is one entry for Large in Size whose options hold
                // Cheese in Extra.
                nested.addAll(selectedOptions(nestedGroup));
            }
            // options is left unset when nothing under this option was chosen.
            if (!nested.isEmpty()) addOption.setOptions(nested);
            options.add(addOption);
        }
        return options;
    }

    private AddOrderItemRequest buildRequest() {
        AddOrderItemRequest request = new AddOrderItemRequest();
        request.setItemType(ItemType.ITEM);
        request.setItemId(customizedItem.getItemId());
        // Uses the group and the catalog currently on screen.
        request.setGroupId(selectedGroup.getGroupId());
        request.setCatalogId(selectedCatalog.getCatalogId());
        request.setQuantity(quantity);
        request.setSku(customizedItem.getSku());
        request.setUpc(customizedItem.getUpc());
        request.setBrandId(customizedItem.getBrandId());
        List<AddOrderItem> options = new ArrayList<>();
        for (CustomizeOrderItem group : optionGroups) {
            // Chosen options from every top-level group are flattened into one list in group
            // order, with each nested choice staying under its parent option.
            options.addAll(selectedOptions(group));
        }
        request.setOptions(options);
        request.setItemInstructions("");
        HashMap<String, String> attributes = new HashMap<>();
        // The only extra attribute sent is the item's recommendation status.
        attributes.put("recommendation_status", CommonUtils.getRecommendationStatus(customizedItem.getItemId()));
        request.setAdditionalAttributes(attributes);
        return request;
    }

    private void requestPrice() {
        // Without an open item or an order id there is nothing to price, and the price text keeps
        // its last value.
        if (customizedItem != null && OrderManager.getOrderManagerInstance().hasOrderID()) {
            itemDetailsViewModel.getOrderItemPrice(OrderManager.getOrderManagerInstance().getOrderID(), buildRequest());
        }
    }

    private void changeQuantity(int step) {
        int min = customizedItem.getMinQuantity() != null && customizedItem.getMinQuantity() > 0 ? customizedItem.getMinQuantity() : 1;
        // A missing or non-positive maximum means there is no upper limit.
        int max = customizedItem.getMaxQuantity() != null && customizedItem.getMaxQuantity() > 0 ? customizedItem.getMaxQuantity() : Integer.MAX_VALUE;
        int next = quantity + step;
        // A step out of range is refused with a message and no price request. With min 1 and max 5
        // at quantity 5, plus gives 6 and the message shows the limits 1 and 5; with no maximum,
        // the message shows the current quantity as the upper figure.
        if (next < min || next > max) {
            Toast.makeText(this, getString(R.string.group_listing_quantity_limit_text, min, max == Integer.MAX_VALUE ? quantity : max), Toast.LENGTH_SHORT).show();
            return;
        }
        quantity = next;
        quantityTextView.setText(String.valueOf(quantity));
        requestPrice();
    }

    private void addItemToOrder() {
        showCustomProgressDialog(getString(R.string.prog_title_add_item));
        // Builds the same request as the price calls, so the item added matches the configuration
        // that was priced last.
        menuViewModel.addOrderItems(OrderManager.getOrderManagerInstance().getOrderID(), buildRequest());
    }

    private void closeCustomization() {
        // Clearing the item stops price requests from any later option changes.
        customizedItem = null;
        optionsContainer.removeAllViews();
        customizeScrollView.setVisibility(View.GONE);
        itemsScrollView.setVisibility(View.VISIBLE);
    }

    private String customizedTitle() {
        return itemTitleTextView.getText().toString();
    }

    private void showCart(int itemCount, OrderTotal total) {
        // Hidden entirely when the store takes no orders.
        cartTextView.setVisibility(hasOrderCapability ? View.VISIBLE : View.GONE);
        // Without a total only the count is shown; after an add the total is included too. Both
        // use plural strings chosen by itemCount.
        cartTextView.setText(total == null ? getResources().getQuantityString(R.plurals.group_listing_cart_items, itemCount, itemCount)
                : getResources().getQuantityString(R.plurals.group_listing_cart_items_total, itemCount, itemCount, money(total.getTotal())));
    }

    private void showMessage(String message) {
        messageTextView.setVisibility(View.VISIBLE);
        messageTextView.setText(message);
    }

    private void showError(DraviviaException e) {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                e.getErrorDescription(this));
    }

    private static String title(List<com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo> displayInfo) {
        // The first entry's title, or an empty string when the list is empty or that title is
        // null.
        return displayInfo != null && !displayInfo.isEmpty() && displayInfo.get(0).getTitle() != null ? displayInfo.get(0).getTitle() : "";
    }

    private static String money(int thousandths) {
        // The amount is divided by 1000 before formatting: 12500 becomes 12.5 and is formatted
        // with two decimals after a dollar sign.
        return "$" + CommonUtils.getLocale("#0.00").format(thousandths / 1000.0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open option panel, and leaves the screen only from the item list.
        if (customizeScrollView.getVisibility() == View.VISIBLE) {
            closeCustomization();
        } else {
            super.onBackPressed();
        }
    }
}
