/*
 * Renders each node of an order-item customisation tree as a section header, a selectable option
 * row, or a group of options, and keeps the shared CustomizeOrderItem flags in step with what the
 * user picks. createNodeView builds the view for one node. Tap, checkbox and quantity-picker
 * events then flow through onCheckedChanged, the picker listener and optionItemSelect. These
 * update itemSelected and selectedItemCount, enforce the parent's min/max selection limits stored
 * on the TreeNode, expand or collapse nodes through the tree view, and report changes to
 * OptionItemSelectedListener. Single-choice groups (min 0 or 1, max 1) are shown as a column of
 * option rows instead of child nodes, and the chosen option's own sub-options are inserted as tree
 * children on demand. Headers register their text view and limits on their node so child holders
 * can refresh the selected-count text and its accessibility label after each change.
 */
package com.ce.android.base.app.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.treeview.model.TreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The holder is itself the checkbox listener, so every change to itemSelectCheckBox runs
 * onCheckedChanged, whether it comes from a tap or from setChecked in code.
 */
public class CustomizeOrderItemHolder extends TreeNode.BaseNodeViewHolder<CustomizeOrderItemHolder.CustomizeOrderItem> implements CompoundButton.OnCheckedChangeListener {
    // Picker value reported when the upper selection limit is hit
    private static final int OPT_MAX_ITEM_SELECTION_LIMIT = 999;

    private final LayoutInflater inflater;
    private TextView selectableItemCountTextView;
    /**
     * Passed to the listener as isItemClickedByUser. Code that calls setChecked itself clears this
     * flag first, so the resulting onCheckedChanged reports a change the user did not make.
     * onCheckedChanged and onOptionQuantitySelect set it back to true when they finish.
     */
    private boolean isCheckBoxItemSelectedByUser = true;
    private final OptionItemSelectedListener optionItemSelectedListener;
    private HorizontalNumberPicker optionsQuantityPicker;
    private Button customizeButton;
    private ImageView indicatorImageView;
    /**
     * The item this holder renders, set in createNodeView. Every later handler reads and mutates
     * this shared object, so createNodeView must run before any of them.
     */
    private CustomizeOrderItem customizeOrderItem;
    private LinearLayout optionsQuantityLayout;
    /**
     * Only handed on to the child holders built in getItemChildNodes. Selection limits are read
     * from each item's own fields, never from this value.
     */
    private final int maxItemSelections;
    /**
     * Child nodes inserted under this node for the currently chosen single-choice option.
     * optionItemSelect removes them before adding the next option's children, so only one option's
     * sub-tree is attached at a time.
     */
    private List<TreeNode> alreadyAddedChildNodes = null;
    private CheckBox itemSelectCheckBox;
    /**
     * Guards initializeSingleSelectionView so the option rows are added to itemOptionRadioGroup
     * only once, even if that method is reached again.
     */
    private boolean isSingleSelectionViewInitialized = false;
    private final boolean isDialogMode;
    private final boolean isAutoExpandDisabled;
    /**
     * Holds the single-choice option rows; which layout id it is looked up by depends on tile
     * mode.
     */
    private LinearLayout itemOptionRadioGroup;
    private LinearLayout loadingLayout;
    private final boolean isTileViewEnabled;
    private ImageView groupExpansionIndicator;
    private ImageView itemImageView;
    private FrameLayout imageFrameLayout;

    /**
     * Only stores configuration; no views exist until createNodeView runs. getItemChildNodes
     * copies the same arguments into every child holder, so a whole sub-tree shares one display
     * mode.
     */
    public CustomizeOrderItemHolder(Context context, int maxItemSelections,
    OptionItemSelectedListener optionItemSelectedListener, boolean isDialogMode, boolean isAutoExpandDisabled, boolean isTileViewEnabled) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.maxItemSelections = maxItemSelections;
        this.optionItemSelectedListener = optionItemSelectedListener;
        this.isDialogMode = isDialogMode;
        this.isAutoExpandDisabled = isAutoExpandDisabled;
        this.isTileViewEnabled = isTileViewEnabled;
    }

    @Override
    public View createNodeView(TreeNode node, CustomizeOrderItem itemView) {
        customizeOrderItem = itemView;
        View view;
        if (itemView.treeViewType == CustomizeTreeViewType.VIEW_TYPE_ROOT) {
            view = inflater.inflate(R.layout.customize_order_item_header, null, false);
            indicatorImageView = view.findViewById(R.id.customize_order_header_indicator);
            TextView headerTextView = view.findViewById(R.id.customize_order_header_text);

            // Brand settings decide letter case and whether the selectable-count hint is shown at
            // all; the hint stays at its layout default visibility otherwise.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase()) {
                headerTextView.setAllCaps(true);
            }

            selectableItemCountTextView = view.findViewById(R.id.customize_order_selectable_item_count);
            selectableItemCountTextView.setOnClickListener(null);
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderSelectableItemCountEnabled()) {
                selectableItemCountTextView.setVisibility(View.VISIBLE);
            }
            // Dialog mode and the detail page apply opposite style pairs. In dialog mode the
            // header always gets ORDER_ITEM_OPTIONS_HEADER and only the count text follows the
            // brand flag. Outside dialogs the header follows the flag and the count text always
            // uses the detail-page style.
            if (isDialogMode) {
                CommonUtils.setTextViewStyle(context, headerTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemHeaderViewCustomFontStylesEnabled()) {
                    CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
                } else {
                    CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
                }
            } else {
                //These are representative of Order customize view header
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemHeaderViewCustomFontStylesEnabled()) {
                    CommonUtils.setTextViewStyle(context, headerTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
                } else {
                    CommonUtils.setTextViewStyle(context, headerTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
                }
                CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
            }
            setSelectableItemCount(itemView);

            // The header view and this section's limits are stored on the node. Child holders
            // reach them through mNode.getParent() to validate selections and to refresh the
            // header text.
            node.setmHeaderTextView(headerTextView);
            node.setMaxItemSelections(customizeOrderItem.maxItemSelections);
            node.setMinItemSelections(customizeOrderItem.minItemSelections);
            setItemHeaderWthSelectedOptionCount(headerTextView, customizeOrderItem);
        } else {
            View borderView;
            View.OnClickListener tileClickListener;
            // Tile and list layouts share view ids. The view that carries the accessibility
            // description differs: the whole root in tile mode, the border view in list mode.
            if (isTileViewEnabled) {
                view = inflater.inflate(R.layout.customize_order_item_multi_selection_tile_view, null, false);
                borderView = view.findViewById(R.id.root_layout);
            } else {
                view = inflater.inflate(R.layout.customize_order_item_multi_selection_list_view, null, false);
                borderView = view.findViewById(R.id.customize_item_border_view);
            }

            itemSelectCheckBox = view.findViewById(R.id.select_regular_item_check_box);
            // Because the holder is the listener, the programmatic setChecked calls further down
            // also run onCheckedChanged.
            itemSelectCheckBox.setOnCheckedChangeListener(this);

            RelativeLayout innerLayout = view.findViewById(R.id.root_layout_inner);

            itemImageView = view.findViewById(R.id.regular_sub_item_image);
            itemImageView.setClipToOutline(true);
            imageFrameLayout = view.findViewById(R.id.sub_item_image_frame);
            optionsQuantityLayout = view.findViewById(R.id.item_quantity_picker_layout);

            // In tile mode every direct child of the inner layout forwards taps to the checkbox.
            // Once a quantity picker is showing for a checked item, only the detail view still
            // toggles it. A tap on the image frame is only logged, and other children do nothing,
            // so the item is not deselected by accident.
            if(isTileViewEnabled && innerLayout != null) {
                tileClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        if (itemSelectCheckBox.isChecked()) {
                            if(optionsQuantityLayout.getVisibility() == View.VISIBLE){
                                if(clickedView.getId() == R.id.sub_item_image_frame) {
                                    Log.d("event", "onClick: clicked inside frame layout ");
                                }else if(clickedView.getId() == R.id.item_detail_view){
                                    itemSelectCheckBox.performClick();
                                }
                            } else {
                                itemSelectCheckBox.performClick();
                            }
                        } else
                            itemSelectCheckBox.performClick();
                    }
                };
                for (int i = 0; i < innerLayout.getChildCount(); i++)
                    innerLayout.getChildAt(i).setOnClickListener(tileClickListener);
            }

            optionsQuantityPicker = view.findViewById(R.id.item_quantity_picker);
            // Cases are checked in order: the 999 cap; a mandatory item dropping below
            // minQuantity, which is pushed back up by one; a drop to zero or below minQuantity,
            // which switches back to the checkbox; otherwise a new count that is validated against
            // the parent's limit.
            optionsQuantityPicker.setListener((picker, newVal) -> {
                if (newVal == OPT_MAX_ITEM_SELECTION_LIMIT) {
                    Toast.makeText(context, " You can only select max of " + picker.getValue() + " from " + itemView.displayInfo.get(0).getTitle(), Toast.LENGTH_SHORT).show();
                } else if (itemView.isMandatory && newVal < itemView.minQuantity) {
                    Toast.makeText(context, "You can not deselect " + itemView.displayInfo.get(0).getTitle() + " as it is a mandatory item.", Toast.LENGTH_SHORT).show();
                    optionsQuantityPicker.setValue(newVal + 1);
                } else if (newVal == 0 || newVal < itemView.minQuantity) {
                    // Returns to checkbox mode. The count is cleared, and the checkbox is
                    // unchecked on a 10 ms delayed post rather than inline. That later runs the
                    // deselect path of onCheckedChanged.
                    itemView.selectedItemCount = 0;
                    itemSelectCheckBox.setVisibility(View.VISIBLE);
                    optionsQuantityLayout.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> itemSelectCheckBox.setChecked(false), 10);

                    // In tile mode the image tint and background are undone here; they were
                    // applied when the picker was shown.
                    if (isTileViewEnabled) {
                        imageFrameLayout.setBackground(null);
                        itemImageView.setAlpha(1f);
                    }
                } else {
                    // Both fields are written before validation because getSelectedChildCount only
                    // counts selected items, and for items with maxQuantity other than 1 it adds
                    // their selectedItemCount. Example: parent max 3, two plain siblings selected,
                    // this item raised from 1 to 2 gives 2 + 2 = 4 > 3. A toast shows and the
                    // picker steps back to 1. A parent limited to one choice (max 1 with min 0 or
                    // 1) rejects every change here.
                    itemView.selectedItemCount = newVal;
                    itemView.itemSelected = true;
                    if (isValidQuantitySelection()) {
                        onOptionQuantitySelect(newVal);
                    } else {
                        // Math.max keeps the stepped-back value from going below 0.
                        optionsQuantityPicker.setValue(Math.max((newVal - 1), 0));
                    }
                }
            });

            // The loading overlay stays visible until an image callback or the no-image branch
            // below hides it.
            loadingLayout = view.findViewById(R.id.customize_order_loading_layout);

            customizeButton = view.findViewById(R.id.btn_customize);
            CommonUtils.setTextViewStyle(context, customizeButton, TextViewUtils.TextViewTypes.BUTTON_OPTION_CUSTOMIZE);
            // Opens nested options for this row's own item. With a null listener the tap does
            // nothing.
            customizeButton.setOnClickListener(view1 -> {
                if (optionItemSelectedListener != null)
                    optionItemSelectedListener.openNestedOptions(itemView);
            });

            if(isTileViewEnabled) {
                itemOptionRadioGroup = view.findViewById(R.id.customize_order_item_layout_horizontal);
            }else{
                itemOptionRadioGroup = view.findViewById(R.id.customize_order_item_layout);
            }

            groupExpansionIndicator = view.findViewById(R.id.group_expand_indicator);

            // Out-of-stock rows are dimmed and all their child views disabled before the rest of
            // the setup.
            setOutOfStockUi(view, itemView.isOutOfStock);

            String itemPriceLabel = "";

            String itemTitleLabel = "";
            // Title and image come only from the first DisplayInfo entry. With no usable entry the
            // title stays empty and no image branch runs, which leaves the loading layout's
            // visibility untouched.
            if(itemView.displayInfo != null && itemView.displayInfo.size() > 0 && itemView.displayInfo.get(0) != null) {
                DisplayInfo displayOption = itemView.displayInfo.get(0);
                if(displayOption.getTitle() != null) {
                    itemTitleLabel = displayOption.getTitle();
                }

                if (displayOption.getSmallImage() != null && displayOption.getSmallImage().size() > 0 && displayOption.getSmallImage().get(0) != null) {

                    // Glide shows the default image if the load fails. Both listener callbacks
                    // return false, so Glide still delivers the resource or the error drawable to
                    // itemImageView itself.
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(CommonUtils.generateImageUri(displayOption.getSmallImage().get(0))).error(R.drawable.default_image);

                    requestBuilder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loadingLayout.setVisibility(View.GONE);
                            if (isTileViewEnabled) {
                                // In tile mode a single-choice group (min 0 or 1, max 1) hides its
                                // frame. Any other tile gets the default image in a visible frame.
                                // List rows hide the frame on failure.
                                if ((itemView.minItemSelections == 0 || itemView.minItemSelections == 1) && itemView.maxItemSelections == 1) {
                                    imageFrameLayout.setVisibility(View.GONE);
                                } else {
                                    itemImageView.setImageResource(R.drawable.default_image);
                                    imageFrameLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                imageFrameLayout.setVisibility(View.GONE);
                            }

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingLayout.setVisibility(View.GONE);
                            if (isTileViewEnabled) {
                                // On success, tiles hide the image for group rows and show it for
                                // items; list rows always show it.
                                if (itemView.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                                    imageFrameLayout.setVisibility(View.GONE);
                                } else {
                                    imageFrameLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                imageFrameLayout.setVisibility(View.VISIBLE);
                            }

                            return false;
                        }
                    }).into(itemImageView);
                } else {
                    // With no image URL the same rules apply as for a failed load.
                    loadingLayout.setVisibility(View.GONE);
                    if (isTileViewEnabled) {
                        if ((itemView.minItemSelections == 0 || itemView.minItemSelections == 1) && itemView.maxItemSelections == 1) {
                            imageFrameLayout.setVisibility(View.GONE);
                        } else {
                            itemImageView.setImageResource(R.drawable.default_image);
                            imageFrameLayout.setVisibility(View.VISIBLE);

                        }

                    } else {
                        imageFrameLayout.setVisibility(View.GONE);
                    }

                }
            }

            TextView orderItemTextView = view.findViewById(R.id.regular_sub_item_name);
            RelativeLayout itemBorderLayout = view.findViewById(R.id.customize_item_border_view);

            // Group rows take the header text styles. In list mode only, they carry their own
            // selectable-count line, set up the same way as a section header's.
            if (itemView.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                if(itemBorderLayout != null) {
                    itemBorderLayout.setBackgroundColor(context.getResources().getColor(R.color.customize_order_item_multi_selection_background_color));
                }
                CommonUtils.setTextViewStyle(context, orderItemTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
                orderItemTextView.setPadding(0,0,0,0);
                if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsHeadersUpperCase()) {
                    orderItemTextView.setAllCaps(true);
                }
                orderItemTextView.setTextColor(context.getResources().getColor(R.color.customize_option_header_text_color));
                orderItemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.customize_option_header_text_size));
                if (!isTileViewEnabled) {
                    selectableItemCountTextView = view.findViewById(R.id.customize_order_selectable_item_count);
                    selectableItemCountTextView.setOnClickListener(null);
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderSelectableItemCountEnabled()) {
                        selectableItemCountTextView.setVisibility(View.VISIBLE);
                    }

                    if (isDialogMode) {
                        CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER);
                    } else {
                        CommonUtils.setTextViewStyle(context, selectableItemCountTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE);
                    }
                    setSelectableItemCount(itemView);
                }
            } else {
                if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsItemsUpperCase()) {
                    orderItemTextView.setAllCaps(true);
                }
                CommonUtils.setTextViewStyle(context, orderItemTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);
            }

            TextView priceView = view.findViewById(R.id.regular_sub_item_price);
            CommonUtils.setTextViewStyle(context, priceView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);
            // Prices are stored in thousandths. 1500 becomes 1.5 and shows as "+$1.50". -250
            // formats as "-0.25", the minus is stripped, and "-$0.25" is shown. A zero price
            // leaves the label empty.
            if(itemView.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM) {
                if(itemView.price != 0) {
                    double price = (double)itemView.price;
                    price = price / 1000;
                    String displayPriceString = CommonUtils.getLocale("#0.00").format(price);
                    if(itemView.price >= 0) {
                        itemPriceLabel =  "+$" + displayPriceString;
                    } else {
                        displayPriceString = displayPriceString.replaceAll("-", "");
                        itemPriceLabel = "-$" + displayPriceString;

                    }

                }
            } else {
                // Groups show a price only when they are tree groups with a non-zero price and
                // their node has a children list.
                if(itemView.treeViewType == CustomizeTreeViewType.VIEW_TYPE_GROUP && itemView.price != 0) {
                    if (mNode.getChildren() != null) {
                        double price = (double)itemView.price;
                        price = price / 1000;
                        String displayPriceString = CommonUtils.getLocale("#0.00").format(price);
                        if (itemView.price >= 0) {
                            itemPriceLabel = "+$" + displayPriceString;
                        } else {
                            displayPriceString = displayPriceString.replaceAll("-", "");
                            itemPriceLabel = "-$" + displayPriceString;

                        }

                    }
                }
                // Non-item rows never show their own checkbox. Its checked state is still used
                // through setChecked to track selection.
                itemSelectCheckBox.setVisibility(View.GONE);
            }
            String mandatoryMarker = "";
            // An asterisk marks rows that require at least one choice. List-mode group rows get it
            // through setItemHeaderWthSelectedOptionCount instead.
            if (itemView.minItemSelections > 0) {
                mandatoryMarker = "*";
            }

            if (isTileViewEnabled || itemView.itemType != CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                orderItemTextView.setText(itemTitleLabel + mandatoryMarker);
            } else {
                // A list-mode group acts as a sub-header. It registers its text view and limits on
                // its node, as a root header does, so its children can validate against it and
                // refresh it.
                node.setmHeaderTextView(orderItemTextView);
                node.setMaxItemSelections(itemView.maxItemSelections);
                node.setMinItemSelections(itemView.minItemSelections);
                setItemHeaderWthSelectedOptionCount(orderItemTextView, customizeOrderItem);
            }
            priceView.setText(itemPriceLabel);
            // The checkbox's content description is the bare title, without the asterisk.
            if (itemSelectCheckBox != null) {
                itemSelectCheckBox.setContentDescription(itemTitleLabel);
            }

            if (itemView.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                // Single-choice groups that have options get child selection on the tree node
                // turned off. Their options are drawn as rows by initializeSingleSelectionView,
                // and the row checkbox is hidden.
                if (( (itemView.minItemSelections == 0 || itemView.minItemSelections == 1) && itemView.maxItemSelections == 1)
                        && (itemView.customizeOrderSubItems != null && itemView.customizeOrderSubItems.size() > 0)) {
                    if (itemSelectCheckBox != null && mNode.getParent().getChildren().size() >= 1) {
                        mNode.setEnableChildSelection(false);
                        groupExpansionIndicator.setVisibility(View.GONE);
                        // Outside dialogs, tile mode resets both root layouts to match the
                        // parent's width with wrapped height.
                        if(!isDialogMode && isTileViewEnabled) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            View layout = view.findViewById(R.id.root_layout);
                            layout.setLayoutParams(layoutParams);
                            layout = view.findViewById(R.id.root_layout_inner);
                            layout.setLayoutParams(layoutParams);
                        }
                        initializeSingleSelectionView();
                        itemSelectCheckBox.setVisibility(View.GONE);
                        // Deeper than level 2, such a group keeps its own title and price. When it
                        // is its parent's only child, it is checked programmatically (reported as
                        // not user-initiated) and expanded; otherwise it is left unchecked and
                        // collapsed. At shallower levels the title, price and border are hidden,
                        // so only the option rows remain.
                        if (node.getParent().getChildren() != null && node.getParent().getChildren().size() >= 1 && node.getLevel() > 2
                                && itemView.treeViewType == CustomizeTreeViewType.VIEW_TYPE_GROUP && itemView.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                            orderItemTextView.setVisibility(View.VISIBLE);
                            priceView.setVisibility(View.VISIBLE);

                            if (node.getParent().getChildren().size() == 1) {
                                isCheckBoxItemSelectedByUser = false;
                                itemSelectCheckBox.setChecked(true);
                                showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
                                node.setExpanded(true);
                                groupExpansionIndicator.setVisibility(View.GONE);
                            } else {
                                itemSelectCheckBox.setChecked(false);
                                showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
                                node.setExpanded(false);
                            }
                        } else {
                            orderItemTextView.setVisibility(View.GONE);
                            priceView.setVisibility(View.GONE);
                            if (itemBorderLayout != null) {
                                itemBorderLayout.setVisibility(View.GONE);
                            }
                        }
                    } else if (itemSelectCheckBox != null) {
                        itemSelectCheckBox.setChecked(false);
                        showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
                    }

                } else {
                    // A multi-choice group among several siblings expands only if the brand
                    // enables auto-expand. A group that is its parent's only child is selected
                    // programmatically, shows its customize button and is expanded.
                    if (mNode.getParent().getChildren().size() > 1) {
                        //Note: this is no single selection of group item, will display as is
                        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isCustomizedOrderItemsAutoExpandEnabled()) {
                            node.setExpanded(true);
                        }
                    } else {
                        isCheckBoxItemSelectedByUser = false;
                        itemSelectCheckBox.setChecked(true);
                        showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
                        node.setExpanded(true);
                        priceView.setOnClickListener(null);
                    }
                }
                // Tile-mode groups without options hide their holder view.
                if (isTileViewEnabled && (itemView.customizeOrderSubItems == null || itemView.customizeOrderSubItems.size() == 0)) {
                    View holderView = view.findViewById(R.id.customize_item_holder_view);
                    if (holderView != null)
                        holderView.setVisibility(View.GONE);
                }
            } else {
                // A mandatory item with no quantity bounds cannot be unticked: its checkbox is
                // disabled and its text greyed. Mandatory items with bounds stay enabled and are
                // kept selected by the deselect branch of onCheckedChanged and by the picker
                // listener.
                if (itemView.isMandatory && itemView.minQuantity == null && itemView.maxQuantity == null) {
                    if (itemSelectCheckBox != null) {
                        itemSelectCheckBox.setEnabled(false);
                    }
                    orderItemTextView.setTextColor(context.getResources().getColor(R.color.customize_option_item_text_color_disabled));
                    priceView.setTextColor(context.getResources().getColor(R.color.customize_option_item_text_color_disabled));
                }

            }
            // A final copy is needed for the anonymous delegate. The spoken text is rebuilt on
            // each accessibility query, so it reflects the checkbox state at that moment: title,
            // then the price phrase if any, then out-of-stock or selected/unselected.
            String finalItemPrice = itemPriceLabel;
            borderView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    // create the String
                    String content = orderItemTextView.getText().toString();
                    if (!finalItemPrice.isEmpty())
                        content += context.getString(R.string.accessbility_item_details_screen_item_with_the_price_of) + finalItemPrice;

                    if (itemView.isOutOfStock) {
                        content += context.getString(R.string.accessbility_item_details_screen_out_of_stock);
                    } else {
                        if (itemSelectCheckBox.isChecked()) {
                            content += context.getString(R.string.accessbility_item_details_screen_item_selected_button);
                        } else {
                            content += context.getString(R.string.accessbility_item_details_screen_item_unselected_button);
                        }
                    }
                    // set the content
                    info.setEnabled(true);
                    info.setText(content);
                }
            });
            //no matter which type
        }
        // Applies to every node type. Unless auto-expand is disabled, top-level nodes and default
        // or mandatory items open immediately.
        if (!isAutoExpandDisabled && (node.getLevel() == 1 || itemView.isDefault || itemView.isMandatory)) {
            node.setExpanded(true);
        }
        return view;
    }

    /**
     * Chooses the hint from the min/max pair, where 0 means no bound. Min 2 max 2 gives
     * select_text + " 2". Min 1 max 3 gives select_text 1 to_text 3. Min 2 max 0 gives
     * select_at_least_text 2. Min 0 max 4 gives select_up_to_text 4. When both are 0 the text view
     * is left unchanged.
     */
    private void setSelectableItemCount(CustomizeOrderItem item) {
        String countString="";
        if(item.minItemSelections > 0 && item.maxItemSelections > 0) {
            if(item.minItemSelections == item.maxItemSelections) {
                countString =  context.getString(R.string.select_text)+" " + item.minItemSelections;
            } else {
                countString = context.getString(R.string.select_text)+" " + item.minItemSelections + " "+context.getString(R.string.to_text)+" " + item.maxItemSelections;
            }
            selectableItemCountTextView.setText(CommonUtils.getFormattedText(countString));
        } else if(item.minItemSelections > 0 && item.maxItemSelections == 0) {
            countString = context.getString(R.string.select_at_least_text)+" "+  item.minItemSelections;
            selectableItemCountTextView.setText(CommonUtils.getFormattedText(countString));
        } else if(item.minItemSelections == 0 && item.maxItemSelections > 0) {
            countString = context.getString(R.string.select_up_to_text)+" " + item.maxItemSelections;
            selectableItemCountTextView.setText(CommonUtils.getFormattedText(countString));
        }
    }
    /**
     * Shows the title, plus an asterisk when minItemSelections > 0. The accessibility label is
     * built from the title with asterisks removed, a mandatory phrase, the number of selected
     * sub-items and a header phrase. Nothing happens for a null view or a missing title.
     */
    private void setItemHeaderWthSelectedOptionCount(TextView headerTextView, CustomizeOrderItem customizeOrderItem) {
        if(headerTextView != null) {
            if(customizeOrderItem.displayInfo != null && customizeOrderItem.displayInfo.size() > 0) {
                if(customizeOrderItem.displayInfo.get(0).getTitle() != null) {
                    String headerDisplayLabel = customizeOrderItem.displayInfo.get(0).getTitle();
                    String accessibilityLabel = headerDisplayLabel.replace("*","");
                    String mandatoryMarker = "";
                    if (customizeOrderItem.minItemSelections > 0) {
                        accessibilityLabel += context.getString(R.string.accessbility_item_details_screen_mandatory);
                        mandatoryMarker = "*";
                    }
                    headerTextView.setText(CommonUtils.getFormattedText(headerDisplayLabel + mandatoryMarker));

                    int selectedItemCount = 0;
                    // Counts direct sub-items by their flag only; quantities are ignored, so an
                    // option picked three times counts once.
                    if (customizeOrderItem.customizeOrderSubItems != null && !customizeOrderItem.customizeOrderSubItems.isEmpty()) {
                        for (int i = 0; i < customizeOrderItem.customizeOrderSubItems.size(); i++) {
                            if (customizeOrderItem.customizeOrderSubItems.get(i).itemSelected)
                                selectedItemCount++;
                        }

                    }

                    // Counts of 0 and 1 use the singular string; 2 and above use the plural one.
                    String finalAccessibilityLabel = selectedItemCount > 1 ? accessibilityLabel + selectedItemCount + context.getString(R.string.accessbility_item_details_screen_items_selected) : accessibilityLabel + selectedItemCount + context.getString(R.string.accessbility_item_details_screen_item_selected);
                    String finalAccessibilityLabel1 = finalAccessibilityLabel + context.getString(R.string.accessbility_item_details_screen_header);
                    headerTextView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            // set the content
                            info.setText(finalAccessibilityLabel1);
                        }
                    });

                }
            }
        }
    }

    /**
     * Decides against the parent node's limits, checked in order. Max 1 with min 1 or 0 always
     * fails. Max 0 means unlimited and passes. Otherwise the quantity-weighted selected count must
     * not exceed max: max 4 with a count of 4 passes, while 5 shows a toast and fails. The caller
     * must already have marked this item selected with its new count, so the count includes it.
     */
    private boolean isValidQuantitySelection() {
        int selectedOptions = getSelectedChildCount(mNode.getParent());
        if (mNode.getParent().getMinItemSelections() == 1 && mNode.getParent().getMaxItemSelections() == 1) {
            return false;
        } else if (mNode.getParent().getMinItemSelections() == 0 && mNode.getParent().getMaxItemSelections() == 1) {
            return false;
        } else if (mNode.getParent().getMaxItemSelections() == 0) {
            return true;
        } else if (mNode.getParent().getMaxItemSelections() >= selectedOptions) {
            return true;
        } else {
            Toast.makeText(context, "You can only select " + mNode.getParent().getMaxItemSelections() + " item(s) in " + ((CustomizeOrderItem) mNode.getParent().getValue()).displayInfo.get(0).getTitle() + ". Please update your selection.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Applies an accepted picker value. A positive value on an unselected item marks it selected,
     * may show the customize button and expands the node when it has selected or group sub-items;
     * on an already selected item only the count changes. Zero hides the button for optional
     * items, keeps mandatory items selected and collapses the node. Either way the listener is
     * told and the parent header count is refreshed.
     */
    private void onOptionQuantitySelect(int selectedQuantity) {
        if (selectedQuantity > 0) {
            if (!customizeOrderItem.itemSelected) {
                if (customizeOrderItem.minItemSelections == 0) {
                    showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
                }
                customizeOrderItem.itemSelected = true;
                customizeOrderItem.selectedItemCount = selectedQuantity;


                if (!mNode.isExpanded() && isItemSelected()) {
                    getTreeView().expandNode(mNode);
                    groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_minus));
                }
                // A sole sub-item that is a group is expanded whatever its selection state.
                if (customizeOrderItem.customizeOrderSubItems != null && customizeOrderItem.customizeOrderSubItems.size() == 1 && customizeOrderItem.customizeOrderSubItems.get(0).itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                    getTreeView().expandNode(mNode);
                }
            } else {
                customizeOrderItem.selectedItemCount = selectedQuantity;
            }
        } else {
            if (customizeOrderItem.minItemSelections == 0) {
                showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
            }
            if (customizeOrderItem.isMandatory) {
                customizeOrderItem.itemSelected = true;
                isCheckBoxItemSelectedByUser = false;
            }
            if (mNode.isExpanded()) {
                getTreeView().collapseNode(mNode);
            }
        }
        checkForOptionItemSelectedOrDeselectedLogic();
        setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(), (CustomizeOrderItem) mNode.getParent().getValue());
        isCheckBoxItemSelectedByUser = true;

    }

    /**
     * Makes one option of a single-choice group current. All options are cleared first. Unless
     * isItemDisableSelection is set, the option at selectedPosition is marked, and the first
     * option whose title equals headerLabel swaps in child nodes for its own sub-options. Every
     * caller in this class passes customizeOrderItem as parentItem. With isItemDisableSelection
     * the inserted children are removed and the node collapsed, leaving nothing selected. The
     * listener always receives the position.
     */
    private void optionItemSelect(CustomizeOrderItem parentItem, String headerLabel, int selectedPosition, boolean isExpanded, boolean isItemClickedByUser, boolean isItemDisableSelection) {
        parentItem.itemSelected = false;
        for (CustomizeOrderItem customizeOrderSubItem : customizeOrderItem.customizeOrderSubItems) {
            customizeOrderSubItem.itemSelected = false;
        }
        if (!isItemDisableSelection) {
            customizeOrderItem.customizeOrderSubItems.get(selectedPosition).itemSelected = true;
            for (CustomizeOrderItem subItem : parentItem.customizeOrderSubItems) {
                // Matching is by title, so with duplicate titles the first match wins; options
                // before it are cleared on the way.
                if (subItem.displayInfo.get(0).getTitle().equals(headerLabel)) {
                    // Old children are removed and the node collapsed before new ones are added,
                    // so the tree never holds two options' sub-trees.
                    if (alreadyAddedChildNodes != null && alreadyAddedChildNodes.size() > 0) {
                        mNode.deleteChildren(alreadyAddedChildNodes);
                        getTreeView().collapseNode(mNode);
                    }
                    if (subItem.customizeOrderSubItems != null && subItem.customizeOrderSubItems.size() > 0) {
                        List<TreeNode> childNodes = getItemChildNodes(subItem.customizeOrderSubItems);
                        mNode.addChildren(childNodes);
                        alreadyAddedChildNodes = childNodes;
                    }
                    // The preselection pass in initializeSingleSelectionView passes false here, so
                    // the initial choice attaches its children without opening them.
                    if (isExpanded)
                        getTreeView().expandNode(mNode);

                    subItem.itemSelected = true;
                    parentItem.itemSelected = true;
                    break;
                } else {
                    subItem.itemSelected = false;
                }
            }
        } else {
            if (alreadyAddedChildNodes != null && alreadyAddedChildNodes.size() > 0) {
                mNode.deleteChildren(alreadyAddedChildNodes);
                getTreeView().collapseNode(mNode);
            }
        }

        if (optionItemSelectedListener != null) {
            optionItemSelectedListener.onOptionItemSelected(parentItem, selectedPosition, isItemClickedByUser);
        }
    }

    /**
     * Builds one row per option from four parallel lists filled by index, then wires each row's
     * tap and customize handlers through the index stored in its tags. The preselected row is the
     * last option that is selected, default or mandatory. For example, with option 0 default and
     * option 2 selected, row 2 is checked and optionItemSelect runs for it without expanding.
     */
    private void initializeSingleSelectionView() {
        if (!isSingleSelectionViewInitialized) {
            isSingleSelectionViewInitialized = true;
            List<String> itemArray = new ArrayList<>();
            List<String> itemPriceArray = new ArrayList<>();
            List<Boolean> itemOutOfStockArray = new ArrayList<>();
            List<String> itemImageArray = new ArrayList<>();

            int selectedIndex = -1;
            boolean isMandatory = false;
            List<CustomizeOrderItem> subItems = customizeOrderItem.customizeOrderSubItems;

            // An empty option list still yields one row, labelled with order_customize_text_no and
            // with no price or image.
            if (subItems.isEmpty()) {
                itemArray.add(0, context.getResources().getString(R.string.order_customize_text_no));
                itemPriceArray.add(0, "");
                itemImageArray.add(0, null);
                itemOutOfStockArray.add(0, false);
            } else {
                for (int i = 0; i < subItems.size(); i++) {
                    CustomizeOrderItem subItem = subItems.get(i);
                    itemArray.add(i, subItem.displayInfo.get(0).getTitle());
                    String price = "";
                    if (subItem.price != 0) {
                        int optionsPrice = subItem.price;
                        // For example, 1250 formats as "1.25" and becomes "+$1.25". A negative
                        // value keeps its sign in the formatted text, and that sign decides the
                        // prefix.
                        price = CommonUtils.getLocale("#0.00").format(optionsPrice / 1000.0);
                    }
                    if (!price.isEmpty()) {
                        if (!price.contains("-")) {
                            itemPriceArray.add(i, "+$" + price);
                        } else {
                            itemPriceArray.add(i, "-$" + price.replaceAll("-", ""));
                        }
                    } else {
                        itemPriceArray.add(i, price);
                    }

                    if (subItem.displayInfo.get(0).getSmallImage() != null && !subItem.displayInfo.get(0).getSmallImage().isEmpty()) {
                        itemImageArray.add(i, subItem.displayInfo.get(0).getSmallImage().get(0));
                    } else {
                        // Appended without an index. One entry is added per option in order, so it
                        // still lands at position i like the others.
                        itemImageArray.add(null);
                    }

                    // Later matches overwrite earlier ones, so the last qualifying option wins.
                    if (subItem.itemSelected || subItem.isDefault || subItem.isMandatory) {
                        selectedIndex = i;
                    }

                    if (subItem.isMandatory) {
                        isMandatory = true;
                    }
                    itemOutOfStockArray.add(i, subItem.isOutOfStock);
                }
            }

            itemOptionRadioGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < itemArray.size(); i++) {
                LinearLayout itemOptionView;
                if(isTileViewEnabled)
                    itemOptionView = (LinearLayout) inflater.inflate(R.layout.customize_order_item_single_selection_tile_view, null);
                else
                    itemOptionView = (LinearLayout) inflater.inflate(R.layout.customize_order_item_single_selection_list_view, null);

                // Row, checkbox wrapper and customize button all carry the row index as tag. The
                // click handlers parse it back, and findViewWithTag uses it to find the sibling
                // rows.
                itemOptionView.setTag(i);
                CheckBox selectItemCheckBox = itemOptionView.findViewById(R.id.select_item_check_box);
                View selectItemCheckBoxWrapper = itemOptionView.findViewById(R.id.select_item_check_box_wrapper);
                selectItemCheckBoxWrapper.setTag(i);
                Button customizeButton = itemOptionView.findViewById(R.id.btn_customize);
                customizeButton.setTag(i);
                View itemSelectView = itemOptionView.findViewById(R.id.item_select_view);
                View rootLayout = itemOptionView.findViewById(R.id.select_item_root_view);

                CommonUtils.setTextViewStyle(context, customizeButton, TextViewUtils.TextViewTypes.BUTTON_OPTION_CUSTOMIZE);

                TextView orderItemTextView = itemOptionView.findViewById(R.id.select_item_text_view);
                orderItemTextView.setText(itemArray.get(i));
                CommonUtils.setTextViewStyle(context, orderItemTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);
                if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isItemCustomizeOptionsItemsUpperCase()) {
                    orderItemTextView.setAllCaps(true);
                }

                final int finalI = i;
                final List<String> itemList = itemArray;
                setOutOfStockUi(itemOptionView, itemOutOfStockArray.get(i));
                TextView priceTextView = itemOptionView.findViewById(R.id.select_item_price_text_view);
                priceTextView.setText(itemPriceArray.get(i));
                CommonUtils.setTextViewStyle(context, priceTextView, TextViewUtils.TextViewTypes.ORDER_ITEM_OPTIONS_TITLE);

                LinearLayout loadingLayout = itemOptionView.findViewById(R.id.customize_order_loading_layout);
                ImageView itemImageView = itemOptionView.findViewById(R.id.select_item_image_view);
                itemImageView.setClipToOutline(true);
                FrameLayout imageFrameLayout = itemOptionView.findViewById(R.id.image_frame);

                // Option rows use simpler image rules than the main row. Tile rows always show a
                // frame, with the default image when loading fails or there is no URL. List rows
                // hide the frame in those cases.
                if(itemImageArray.get(i) != null && !itemImageArray.get(i).isEmpty()) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(CommonUtils.generateImageUri(itemImageArray.get(i))).error(R.drawable.default_image);
                    requestBuilder.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loadingLayout.setVisibility(View.GONE);
                            if (isTileViewEnabled) {
                                itemImageView.setImageResource(R.drawable.default_image);
                                imageFrameLayout.setVisibility(View.VISIBLE);
                            } else {
                                imageFrameLayout.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingLayout.setVisibility(View.GONE);
                            imageFrameLayout.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(itemImageView);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    if (isTileViewEnabled) {
                        itemImageView.setImageResource(R.drawable.default_image);
                        imageFrameLayout.setVisibility(View.VISIBLE);
                    } else {
                        imageFrameLayout.setVisibility(View.GONE);
                    }

                }
                // Preselection goes through optionItemSelect, so the listener hears about it with
                // isItemClickedByUser false.
                if ((i == selectedIndex)) {
                    selectItemCheckBox.setChecked(true);
                    optionItemSelect(customizeOrderItem, itemList.get(selectedIndex), selectedIndex, false, false, false);
                    showHideCustomizeButton(selectedIndex, customizeButton, true);
                }

                // If any option is mandatory, every row's checkbox is disabled, not just the
                // mandatory one.
                if (isMandatory) {
                    selectItemCheckBox.setEnabled(false);
                }

                // In tile mode a tap anywhere on the select view is routed through the wrapper's
                // handler.
                if(isTileViewEnabled)
                    itemSelectView.setOnClickListener((View view) -> selectItemCheckBoxWrapper.performClick());

                // Walks up a fixed number of parents (three, or five in tile mode) to reach the
                // row container, so this depends on the layouts' nesting. Rows are found by index
                // tag 0 to childCount-1. Tapping the checked row deselects it only when the group
                // is optional (min 0, max 1); otherwise it stays selected. Tapping another row
                // selects it and unchecks all the others.
                selectItemCheckBoxWrapper.setOnClickListener(view -> {
                    int selectedItem = Integer.parseInt(view.getTag().toString());
                    LinearLayout parentLayout = (LinearLayout) view.getParent().getParent().getParent();
                    if(isTileViewEnabled)
                        parentLayout = (LinearLayout)parentLayout.getParent().getParent();
                    for (int j = 0; j < parentLayout.getChildCount(); j++) {
                        LinearLayout childLayout = parentLayout.findViewWithTag(j);
                        CheckBox childCheckBox = childLayout.findViewById(R.id.select_item_check_box);
                        Button childCustomizeButton = childLayout.findViewById(R.id.btn_customize);
                        if (j == selectedItem) {
                            if (childCheckBox.isChecked()) {
                                if (customizeOrderItem.minItemSelections == 0 && customizeOrderItem.maxItemSelections == 1) {
                                    childCheckBox.setChecked(false);
                                    optionItemSelect(customizeOrderItem, itemList.get(selectedItem), selectedItem, true, true,true);
                                    showHideCustomizeButton(selectedItem, childCustomizeButton, false);
                                }
                            } else {
                                optionItemSelect(customizeOrderItem, itemList.get(selectedItem), selectedItem, true, true,false);
                                childCheckBox.setChecked(true);
                                showHideCustomizeButton(selectedItem, childCustomizeButton, true);
                            }
                        } else {
                            childCheckBox.setChecked(false);
                            showHideCustomizeButton(selectedItem, childCustomizeButton, false);
                        }
                    }
                    // Refreshes the enclosing header when the parent node registered one,
                    // otherwise this node's own header.
                    if(mNode.getParent().getmHeaderTextView() != null) {
                        setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(),(CustomizeOrderItem) mNode.getParent().getValue());
                    } else {
                        setItemHeaderWthSelectedOptionCount(mNode.getmHeaderTextView(),(CustomizeOrderItem) mNode.getValue());
                    }
                });

                // Opens nested options for the option at the tapped row's index, not for the group
                // itself.
                customizeButton.setOnClickListener(view -> {
                    if (optionItemSelectedListener != null) {
                        int selectedItem = Integer.parseInt(view.getTag().toString());
                        optionItemSelectedListener.openNestedOptions(customizeOrderItem.customizeOrderSubItems.get(selectedItem));
                    }
                });

                itemOptionRadioGroup.addView(itemOptionView, i);

                rootLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // create the String
                        String content = orderItemTextView.getText().toString();
                        if (!priceTextView.getText().toString().isEmpty())
                            content += context.getString(R.string.accessbility_item_details_screen_item_with_the_price_of) + priceTextView.getText();

                        // Stock state is read from the list captured when the rows were built, not
                        // from the item at query time.
                        if (itemOutOfStockArray.get(finalI)) {
                            content += context.getString(R.string.accessbility_item_details_screen_out_of_stock);
                        } else {
                            if (selectItemCheckBox.isChecked()) {
                                content += context.getString(R.string.accessbility_item_details_screen_item_selected_button);
                            } else {
                                content += context.getString(R.string.accessbility_item_details_screen_item_unselected_button);
                            }
                        }

                        // set the content
                        info.setEnabled(true);
                        info.setText(content);
                    }
                });
            }
        }
    }

    /**
     * The passed view must be a ViewGroup when the item is out of stock. The whole view is
     * disabled recursively and drawn at half opacity, and the out-of-stock label is styled, shown
     * and raised above its siblings. For in-stock items only the label is hidden.
     */
    private void setOutOfStockUi(View view, boolean isOutOfStock) {
        TextView outOfStockItem = view.findViewById(R.id.tv_option_out_of_stock_text);
        if (isOutOfStock) {
            ViewGroup parent = (ViewGroup) view;
            disableAllViews(parent);
            view.setAlpha(0.5f);
            CommonUtils.setTextViewStyle(context, outOfStockItem, TextViewUtils.TextViewTypes.LABELS);
            outOfStockItem.setVisibility(View.VISIBLE);
            outOfStockItem.bringToFront();
        } else {
            outOfStockItem.setVisibility(View.GONE);
        }
    }

    /**
     * Depth-first: every descendant, not just the direct children, is disabled; the parent itself
     * is left as it is.
     */
    private void disableAllViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            child.setEnabled(false);
            if (child instanceof ViewGroup) {
                disableAllViews((ViewGroup) child);
            }
        }
    }

    /**
     * Hiding always applies. Showing happens only in tile mode and only when the relevant item has
     * filtered sub-options. That is this item's own list when selectedIndex is
     * SELECTION_TYPE_MULTI (-1), or else the list of the sub-item at selectedIndex. In list mode a
     * show request leaves the button unchanged.
     */
    private void showHideCustomizeButton(int selectedIndex, Button customizeButton, boolean show) {
        if (show) {
            if (isTileViewEnabled) {
                if (selectedIndex == CustomizeOrderItem.SELECTION_TYPE_MULTI) {
                    if (customizeOrderItem.customizeOrderSubItemsFiltered != null && !customizeOrderItem.customizeOrderSubItemsFiltered.isEmpty()) {
                        customizeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (customizeOrderItem.customizeOrderSubItems.get(selectedIndex).customizeOrderSubItemsFiltered != null && !customizeOrderItem.customizeOrderSubItems.get(selectedIndex).customizeOrderSubItemsFiltered.isEmpty()) {
                        customizeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            customizeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the base holder's toggle. It swaps the header's plus/minus icon, then acts only on
     * items with sub-items. Active marks the item selected. Non-root group rows get their checkbox
     * ticked programmatically, even when active is false, and their indicator swapped. Item rows
     * have the checkbox synced to active.
     */
    @Override
    public void toggle(boolean active) {
        if (indicatorImageView != null) {
            indicatorImageView.setImageResource(active ? R.drawable.ic_indicator_minus : R.drawable.ic_indicator_plus);
        }

        if (customizeOrderItem.customizeOrderSubItems != null && customizeOrderItem.customizeOrderSubItems.size() > 0) {
            if (active)
                customizeOrderItem.itemSelected = true;
            if (customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                if (!mNode.isRoot() && groupExpansionIndicator != null) {
                    if (itemSelectCheckBox != null && !itemSelectCheckBox.isChecked()) {
                        isCheckBoxItemSelectedByUser = false;
                        itemSelectCheckBox.setChecked(true);
                    }
                    if (active) {
                        groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_minus));
                        // For example, a group with max 1 and three options, none selected, gets
                        // option 0 marked when it opens.
                        if (customizeOrderItem.maxItemSelections == 1 && customizeOrderItem.customizeOrderSubItems != null && customizeOrderItem.customizeOrderSubItems.size() > 0 && getSelectedChildCount(customizeOrderItem) == 0) {
                            //select first item as it is single selection
                            customizeOrderItem.customizeOrderSubItems.get(0).itemSelected = true;
                        }
                    } else {
                        groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_plus));
                    }
                }
            } else {
                if (itemSelectCheckBox != null) {
                    if (active && !itemSelectCheckBox.isChecked()) {
                        isCheckBoxItemSelectedByUser = false;
                        itemSelectCheckBox.setChecked(true);
                    } else if (!active && itemSelectCheckBox.isChecked()) {
                        itemSelectCheckBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Syncs the checkbox with itemSelected, clearing the user flag first when that will tick it. A
     * visible checkbox is hidden and then shown again after one second.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        super.toggleSelectionMode(editModeEnabled);
        if (itemSelectCheckBox != null) {
            if (customizeOrderItem.itemSelected && !itemSelectCheckBox.isChecked())
                isCheckBoxItemSelectedByUser = false;
            itemSelectCheckBox.setChecked(customizeOrderItem.itemSelected);
            if(itemSelectCheckBox.getVisibility() == View.VISIBLE){
                itemSelectCheckBox.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(() -> itemSelectCheckBox.setVisibility(View.VISIBLE),1000);
            }
        }

    }

    /**
     * Acts only for groups whose limits are both at least 1. When a child becomes active and the
     * quantity-weighted count exceeds max, a formatted message is logged and toasted, and the
     * child is collapsed if expanded. The selection itself is not undone here.
     */
    @Override
    public void toggleChildElement(TreeNode node, boolean active) {
        super.toggleChildElement(node, active);
        if (customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP
                && (customizeOrderItem.minItemSelections >= 1 && customizeOrderItem.maxItemSelections >= 1)) {
            if (active) {
                if (getSelectedChildCount(mNode) > customizeOrderItem.maxItemSelections) {
                    String message = String.format(context.getResources().getString(R.string.error_message_max_item_selection_exceeded), "" + customizeOrderItem.maxItemSelections, customizeOrderItem.displayInfo.get(0).getTitle());
                    Log.d("CustomizeOrderItemHolder", message);
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    if (node != null && node.isExpanded()) {
                        getTreeView().collapseNode(node);
                    }
                }
            }
        }
    }

    /**
     * Counts a node's selected children, weighted by quantity. A child with maxQuantity null or 1
     * adds 1; any other child adds its selectedItemCount. For example, one plain child plus one
     * picker child at 3 gives 4. Every child's value must be a CustomizeOrderItem.
     */
    private int getSelectedChildCount(TreeNode node) {
        int count = 0;
        for (TreeNode childNode : node.getChildren()) {
            CustomizeOrderItem childItem = (CustomizeOrderItem) childNode.getValue();
            if (childItem.itemSelected) {
                if (childItem.maxQuantity == null || childItem.maxQuantity == 1)
                    count = count + 1;
                else
                    count = count + childItem.selectedItemCount;
            }
        }
        return count;

    }

    /**
     * An unweighted count over the item list rather than over tree nodes. It therefore also covers
     * single-choice options, which have no nodes.
     */
    private int getSelectedChildCount(CustomizeOrderItem parentItem) {
        int count = 0;
        for (CustomizeOrderItem childItem : parentItem.customizeOrderSubItems) {
            if (childItem.itemSelected) {
                count = count + 1;
            }
        }
        return count;

    }

    /**
     * Recursively turns items into tree nodes and sets treeViewType on each item as it goes: items
     * with sub-items become GROUP nodes, the rest ITEM nodes. Each node gets a fresh holder with
     * this holder's settings.
     */
    private List<TreeNode> getItemChildNodes(List<CustomizeOrderItem> items) {
        List<TreeNode> nodes = new ArrayList<>();
        for (CustomizeOrderItem innerItem : items) {
            TreeNode childNode;
            if (innerItem.customizeOrderSubItems != null && innerItem.customizeOrderSubItems.size() > 0) {
                innerItem.treeViewType = CustomizeTreeViewType.VIEW_TYPE_GROUP;
                childNode = new TreeNode(innerItem).setViewHolder(new CustomizeOrderItemHolder(context, maxItemSelections, optionItemSelectedListener, isDialogMode, isAutoExpandDisabled, isTileViewEnabled));
                // Single-choice groups (min 0 or 1, max 1) get no child nodes, because
                // initializeSingleSelectionView draws their options as rows. Other groups get
                // child selection enabled and their sub-tree attached.
                if (!((innerItem.minItemSelections == 0 || innerItem.minItemSelections == 1) && innerItem.maxItemSelections == 1)) {
                    List<TreeNode> subNode = getItemChildNodes(innerItem.customizeOrderSubItems);
                    childNode.setEnableChildSelection(true);
                    childNode.addChildren(subNode);
                }
            } else {
                innerItem.treeViewType = CustomizeTreeViewType.VIEW_TYPE_ITEM;
                childNode = new TreeNode(innerItem).setViewHolder(new CustomizeOrderItemHolder(context, maxItemSelections, optionItemSelectedListener, isDialogMode, isAutoExpandDisabled, isTileViewEnabled));
            }
            nodes.add(childNode);
        }
        return nodes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (customizeOrderItem.maxQuantity != null) {
                if (customizeOrderItem.minQuantity != null) {
                    if (customizeOrderItem.maxQuantity != 1) {
                        if (customizeOrderItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM) {
                            if (isValidQuantitySelection()) {
                                itemSelectCheckBox.setVisibility(View.GONE);
                                optionsQuantityLayout.setVisibility(View.VISIBLE);
                                if (isTileViewEnabled) {
                                    imageFrameLayout.setBackgroundColor(context.getResources().getColor(R.color.option_image_background_color));
                                    itemImageView.setAlpha(0.3f);
                                }

                                // maxQuantity 0 means no bound, so the picker is capped at
                                // OPT_MAX_ITEM_SELECTION_LIMIT. The start value is the previous
                                // count if there is one, else minQuantity when positive, else 1:
                                // with minQuantity 2 and no earlier count it starts at 2.
                                if (customizeOrderItem.maxQuantity == 0) {
                                    optionsQuantityPicker.setMaxValue(OPT_MAX_ITEM_SELECTION_LIMIT);
                                } else {
                                    optionsQuantityPicker.setMaxValue(customizeOrderItem.maxQuantity);
                                }
                                if (customizeOrderItem.selectedItemCount == 0) {
                                    if (customizeOrderItem.minQuantity > 0) {
                                        optionsQuantityPicker.setValue(customizeOrderItem.minQuantity);
                                    } else {
                                        optionsQuantityPicker.setValue(1);
                                    }

                                } else if (customizeOrderItem.selectedItemCount > 0) {
                                    optionsQuantityPicker.setValue(customizeOrderItem.selectedItemCount);
                                }
                            } else {
                                // Unticking here re-enters onCheckedChanged with false before this
                                // call returns.
                                itemSelectCheckBox.setChecked(false);
                                return;
                            }

                        }

                    }
                }
            }

            // Only optional items show the customize button on selection.
            if (customizeOrderItem.minItemSelections == 0) {
                showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, true);
            }

            customizeOrderItem.itemSelected = true;

            // Expands only when some sub-item is selected or is a group; the indicator swap
            // assumes a group indicator exists in this layout.
            if (!mNode.isExpanded() && isItemSelected()) {
                getTreeView().expandNode(mNode);
                groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_minus));
            }

            if (customizeOrderItem.customizeOrderSubItems != null && customizeOrderItem.customizeOrderSubItems.size() == 1 && customizeOrderItem.customizeOrderSubItems.get(0).itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                getTreeView().expandNode(mNode);
            }

            if (mNode.getParent().getValue() != null) {
                Log.d("Selected child count : ", getSelectedChildCount(mNode.getParent()) + " max limit : " + ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections);

                // Runs after itemSelected is set, so this item is in the count. With max 2 and two
                // others already selected the count is 3 and a toast shows. The item is unticked
                // only when it has siblings. The early return skips this pass's listener call and
                // header refresh.
                if (((CustomizeOrderItem) mNode.getValue()).itemType != CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP
                        && ((CustomizeOrderItem) mNode.getParent().getValue()).itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP
                        && getSelectedChildCount(mNode.getParent()) > ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections
                        && ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections > 0) {
                    Toast.makeText(context, "You can only select " + ((CustomizeOrderItem) mNode.getParent().getValue()).maxItemSelections + " item(s) in " + ((CustomizeOrderItem) mNode.getParent().getValue()).displayInfo.get(0).getTitle() + ". Please update your selection.", Toast.LENGTH_SHORT).show();

                    if (mNode.getParent().getChildren().size() > 1) {
                        customizeOrderItem.itemSelected = false;
                        buttonView.setChecked(false);
                    }
                    return;
                }
            }

        } else {
            if (customizeOrderItem.minItemSelections == 0) {
                showHideCustomizeButton(CustomizeOrderItem.SELECTION_TYPE_MULTI, customizeButton, false);
            }
            // Re-ticking runs onCheckedChanged again with the user flag cleared, so that nested
            // call reports a change the user did not make.
            if (customizeOrderItem.isMandatory) {
                //Cannot de-select mandatory item. Keep it selected.
                customizeOrderItem.itemSelected = true;
                isCheckBoxItemSelectedByUser = false;
                itemSelectCheckBox.setChecked(true);
            } else {
                customizeOrderItem.itemSelected = false;
                // Any item with minQuantity set has its picker reset to 0 when unticked.
                if (customizeOrderItem.minQuantity != null) {
                    optionsQuantityPicker.setValue(0);
                }
            }

            if (mNode.isExpanded()) {
                getTreeView().collapseNode(mNode);
                groupExpansionIndicator.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_plus));
            }
        }
        // Reached on every path except the two early returns above.
        checkForOptionItemSelectedOrDeselectedLogic();

        setItemHeaderWthSelectedOptionCount(mNode.getParent().getmHeaderTextView(), (CustomizeOrderItem) mNode.getParent().getValue());
        isCheckBoxItemSelectedByUser = true;

    }

    private void checkForOptionItemSelectedOrDeselectedLogic() {
        // Reports this item with SELECTION_TYPE_MULTI as the position, unlike optionItemSelect,
        // which passes an option index.
        optionItemSelectedListener.onOptionItemSelected(customizeOrderItem, CustomizeOrderItem.SELECTION_TYPE_MULTI, isCheckBoxItemSelectedByUser);
    }

    /**
     * True when any sub-item is selected or is itself a group, so a node with group children
     * counts as selected here and callers expand it.
     */
    private boolean isItemSelected() {
        boolean itemSelected = false;
        if (customizeOrderItem != null && customizeOrderItem.customizeOrderSubItems != null && !customizeOrderItem.customizeOrderSubItems.isEmpty()) {
            for (CustomizeOrderItem subItem : customizeOrderItem.customizeOrderSubItems) {
                if (subItem.itemSelected || subItem.itemType == CustomizeOrderItemType.ORDER_ITEM_TYPE_GROUP) {
                    itemSelected = true;
                    break;
                }
            }
        }
        return itemSelected;
    }

    /**
     * Mutable model shared between holders and the listener; selection flags and counts are
     * written into it in place.
     */
    public static class CustomizeOrderItem {
        public String itemId;
        public String groupId;
        public CustomizeOrderItemType itemType = CustomizeOrderItemType.ORDER_ITEM_TYPE_ITEM;
        public CustomizeTreeViewType treeViewType = CustomizeTreeViewType.VIEW_TYPE_ITEM;
        public List<DisplayInfo> displayInfo;
        public List<CustomizeOrderItem> customizeOrderSubItems;
        public List<CustomizeOrderItem> customizeOrderSubItemsFiltered;
        /**
         * 0 means no upper limit in the checks and hint text above.
         */
        public int maxItemSelections = 0;
        public int minItemSelections = 0;
        public boolean isDefault;
        public boolean selectionMandatory = false;
        public boolean isMandatory;
        /**
         * Stored in thousandths and divided by 1000 for display: 1500 shows as +$1.50.
         */
        public int price;

        /**
         * Set and cleared by the checkbox, picker and single-choice handlers; the selection counts
         * read this flag.
         */
        public boolean itemSelected = false;
        public Map<String, String> extendedAttributes;
        /**
         * Used as the position for multi-choice changes, and by showHideCustomizeButton to mean
         * this item rather than one of its options.
         */
        public static int SELECTION_TYPE_MULTI = -1;
        /**
         * Quantity chosen with the picker; it is counted instead of 1 when maxQuantity is neither
         * null nor 1.
         */
        public int selectedItemCount = 0;
        public boolean isOutOfStock = false;
        /**
         * null means no picker; 0 means unbounded, with the picker capped at 999; 1 behaves like a
         * plain checkbox.
         */
        public Integer maxQuantity = null;
        public Integer minQuantity = null;

    }

    /**
     * GROUP rows hide their checkbox and may show their options as rows; ITEM rows show a price
     * and a checkbox.
     */
    public enum CustomizeOrderItemType {
        ORDER_ITEM_TYPE_GROUP,
        ORDER_ITEM_TYPE_ITEM
    }

    /**
     * ROOT selects the section header layout in createNodeView; getItemChildNodes sets GROUP or
     * ITEM depending on whether an item has sub-items.
     */
    public enum CustomizeTreeViewType {
        VIEW_TYPE_ROOT,
        VIEW_TYPE_GROUP,
        VIEW_TYPE_ITEM
    }

    /**
     * onOptionItemSelected receives an option index from single-choice rows, or
     * SELECTION_TYPE_MULTI otherwise, and isItemClickedByUser is false for changes the code made
     * itself. openNestedOptions is called from the customize buttons.
     */
    public interface OptionItemSelectedListener {
        void onOptionItemSelected(CustomizeOrderItem item, int selectedPosition, boolean isItemClickedByUser);

        void openNestedOptions(CustomizeOrderItem customizeOrderItem);
    }
}
