/*
 * Renders menu entries that are either groups, taken from a List, or catalogs, taken from an
 * array. The constructor that is called fixes the mode, and getItemCount, getItem, initializeItem
 * and getDisplayInfo all switch on it. A single selected index drives the highlighted background
 * and title colour, the Segment and Heap product-list events and the onPositionChanged callback,
 * all fired from onBindViewHolder. The index changes on a row click, through a title lookup in the
 * scroll methods, or by explicit position, and each change calls notifyDataSetChanged so every row
 * rebinds. Every title view is also kept in a shared list so all titles can be given a common
 * minimum height.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.GroupListingActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupRecycleViewAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once per instance by the constructor. It decides which data source is read and which
     * brand view-type setting picks the row layout.
     */
    public enum MenuGridMode {
        MODE_CATALOGS,
        MODE_GROUPS
    }

    private final MenuGridMode menuGridMode;
    /**
     * Only the source that matches menuGridMode is assigned; the other stays null, so code that
     * reads either one must first switch on the mode.
     */
    private List<GroupResponse> groups;
    private CatalogResponse[] catalogResponses;
    private final LayoutInflater inflater;
    /**
     * Each title TextView created by a GroupViewHolder is appended here and never removed, so the
     * list holds one entry per holder ever created. invalidateTextViewsMinLines walks this list.
     */
    private final ArrayList<TextView> titleTextViewList;
    private final Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row is highlighted and reported to analytics and onPositionChanged
     * on the first bind, before any click.
     */
    private int selectedPosition = 0;
    /**
     * Last titles sent to Segment and to Heap. They start empty, so the first selected title
     * always differs and is sent, while later rebinds of the same selection send nothing.
     */
    private String sentSengmentGroupName = "";
    private String sentHeapGroupName = "";

    public GroupRecycleViewAdaptor(Context context, List<GroupResponse> groups) {
        this.context = context;
        this.groups = groups;
        menuGridMode = MenuGridMode.MODE_GROUPS;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleTextViewList = new ArrayList<>();
        ImageRefreshTimeManager.getInstance().reset();

    }

    public GroupRecycleViewAdaptor(Context context, CatalogResponse[] catalogResponses) {
        this.context = context;
        this.catalogResponses = catalogResponses;
        menuGridMode = MenuGridMode.MODE_CATALOGS;
        titleTextViewList = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageRefreshTimeManager.getInstance().reset();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The list layout is used when the brand's view type for the current mode is LIST. For
        // example, catalogs set to LIST get the list layout even if groups use the circle block.
        // Otherwise the circle-block layout is used, and GroupViewHolder looks up the same ids in
        // either layout.
        View view;
        if ((DraviviaAplication.getDraviviaAplicationInstance().getBrand().getCatalogViewType() == IBrandProperties.ViewType.LIST
                && menuGridMode == MenuGridMode.MODE_CATALOGS) ||
                (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGroupViewType() == IBrandProperties.ViewType.LIST
                        && menuGridMode == MenuGridMode.MODE_GROUPS)) {

            view = inflater.inflate(R.layout.single_group_block_view_type_list, parent, false);


        } else {

            view = inflater.inflate(R.layout.single_group_circle_block, parent, false);
        }
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            // The listener is set again on each bind and captures the bind-time position. A click
            // first moves the selection and rebinds all rows, then notifies the listener. Anything
            // the listener throws is caught and printed, so a failing handler does not propagate
            // out of the click.
            groupHolder.groupItemLayout.setOnClickListener((view) -> {
                selectedPosition = position;
                notifyDataSetChanged();
                if (onItemClickListener != null && position != -1) {
                    try {
                        onItemClickListener.onItemClick(position);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            // The selected row fires analytics and onPositionChanged on every bind, not only on
            // click. The Segment and Heap methods suppress repeats by comparing titles.
            if (this.selectedPosition == position) {
                groupHolder.selectGroupCircleLayout.setBackgroundResource(R.drawable.custom_select_group_circle_selected);
                groupHolder.groupTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.top_menu_item_selected_color));
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                    callSegmentProductCatalogViewUpdate();
                }
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                    callHeapProductCatalogViewUpdate();
                }
                // The callback gets a 1-based position: when row 0 is selected, 1 is reported.
                onItemClickListener.onPositionChanged(position+1);
            } else {
                groupHolder.selectGroupCircleLayout.setBackgroundResource(R.drawable.custom_select_group_circle_disabled);
                groupHolder.groupTitleTextView.setTextColor(ContextCompat.getColor(context, R.color.top_menu_item_deselected_color));
            }
            initializeItem(groupHolder, position);
        }
    }

    private void initializeItem(final GroupViewHolder holder, final int position) {
        switch (this.menuGridMode) {
            case MODE_GROUPS: {
                // getItem returns null for an empty group list. The chained checks then skip all
                // view updates, so the row keeps whatever it showed before.
                GroupResponse group = (GroupResponse) this.getItem(position);
                if (group != null && group.getDisplayInfo() != null && group.getDisplayInfo().size() > 0
                        && group.getDisplayInfo().get(0) != null) {
                    DisplayInfo display = group.getDisplayInfo().get(0);
                    if (holder.groupTitleTextView != null) {
                        holder.groupTitleTextView.setText(display.getTitle());
                    }

                    // A single-word title is limited to one line and a title containing a space to
                    // two: "Drinks" gets 1 line, "Hot Drinks" gets 2.
                    if (!display.getTitle().contains(" ")) {
                        holder.groupTitleTextView.setMaxLines(1);
                    } else {
                        holder.groupTitleTextView.setMaxLines(2);
                    }
                    // Only a non-null, non-empty first small image is loaded, and the loading
                    // layout stays visible until Glide reports success or failure. On failure the
                    // listener sets img_store_default and returns false, which lets Glide go on to
                    // apply its error drawable, default_image, to the same view.
                    if (display.getSmallImage() != null && display.getSmallImage().size() > 0
                            && display.getSmallImage().get(0) != null && !display.getSmallImage().get(0).equals("")) {
                        holder.loadingLayout.setVisibility(View.VISIBLE);
                        Glide.with(context).load(CommonUtils.generateImageUri(display.getSmallImage().get(0))).
                                error(R.drawable.default_image).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.groupImageView.setImageResource(R.drawable.img_store_default);
                                holder.groupImageView.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.groupImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(holder.groupImageView);
                    } else {
                        // When there is no image URL, the default image is shown straight away and
                        // the loader is hidden.
                        holder.groupImageView.setImageResource(R.drawable.default_image);
                        holder.loadingLayout.setVisibility(View.GONE);
                        holder.groupImageView.setVisibility(View.VISIBLE);
                    }
                }
                // Each bind re-checks every known title view, so once any title wraps, every title
                // is given at least two lines.
                invalidateTextViewsMinLines();
                break;
            }
            case MODE_CATALOGS: {
                // Same steps as group mode, but getItem indexes the catalog array directly.
                CatalogResponse catalog = (CatalogResponse) this.getItem(position);
                if (catalog != null && catalog.getDisplayInfo() != null && catalog.getDisplayInfo().size() > 0
                        && catalog.getDisplayInfo().get(0) != null) {
                    DisplayInfo display = catalog.getDisplayInfo().get(0);
                    if (holder.groupTitleTextView != null) {
                        holder.groupTitleTextView.setText(display.getTitle());
                    }

                    if (!display.getTitle().contains(" ")) {
                        holder.groupTitleTextView.setMaxLines(1);
                    } else {
                        holder.groupTitleTextView.setMaxLines(2);
                    }
                    if (display.getSmallImage() != null && display.getSmallImage().size() > 0
                            && display.getSmallImage().get(0) != null && !display.getSmallImage().get(0).equals("")) {
                        holder.loadingLayout.setVisibility(View.VISIBLE);
                        Glide.with(context).load(CommonUtils.generateImageUri(display.getSmallImage().get(0))).
                                error(R.drawable.default_image).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.groupImageView.setImageResource(R.drawable.img_store_default);
                                holder.groupImageView.setVisibility(View.VISIBLE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loadingLayout.setVisibility(View.GONE);
                                holder.groupImageView.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(holder.groupImageView);
                    } else {
                        holder.groupImageView.setImageResource(R.drawable.default_image);
                        holder.loadingLayout.setVisibility(View.GONE);
                        holder.groupImageView.setVisibility(View.VISIBLE);
                    }
                }
                invalidateTextViewsMinLines();
                break;
            }
        }

        // The delegate reads selectedPosition when the node is built, so the announcement is the
        // title followed by the selected or unselected button string for the current selection.
        holder.groupItemLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (selectedPosition == position) {
                    info.setText(holder.groupTitleTextView.getText() +
                            context.getString(R.string.accessbility_item_details_screen_item_selected_button));

                } else {
                    info.setText(holder.groupTitleTextView.getText() +
                            context.getString(R.string.accessbility_item_details_screen_item_unselected_button));
                }
            }
        });

    }

    /**
     * Reads the id and title of the selected entry and sends a Segment product-list view only when
     * the title differs from the last one sent. It also stores the title in
     * GroupListingActivity.SELECTED_GROUP_NAME. Two different entries with the same title
     * therefore produce a single event.
     */
    private void callSegmentProductCatalogViewUpdate() {

        String[] catalogIdAndName = getDisplayInfo();
        if (catalogIdAndName != null) {
            String itemId = catalogIdAndName[0];
            String itemName = catalogIdAndName[1];
            if (!sentSengmentGroupName.equals(itemName)) {
                sentSengmentGroupName = itemName;
                GroupListingActivity.SELECTED_GROUP_NAME = itemName;
                SegmentEvents.getInstance().callProductListView(context, itemId, itemName);
            }
        }
    }

    /**
     * Heap counterpart of the Segment method. It keeps its own last-sent title, so an event sent
     * to one tracker does not stop the other from sending.
     */
    private void callHeapProductCatalogViewUpdate() {

        String[] catalogIdAndName = getDisplayInfo();
        if (catalogIdAndName != null) {
            String itemId = catalogIdAndName[0];
            String itemName = catalogIdAndName[1];
            if (!sentHeapGroupName.equals(itemName)) {
                sentHeapGroupName = itemName;
                GroupListingActivity.SELECTED_GROUP_NAME = itemName;
                HeapEvents.getInstance().callProductListView(itemId, itemName);
            }
        }
    }

    /**
     * Returns a two-element array, id first and title second, for the entry at selectedPosition.
     * It returns null when that entry or its first DisplayInfo is missing.
     */
    private String[] getDisplayInfo() {
        switch (this.menuGridMode) {
            case MODE_GROUPS: {
                GroupResponse group = (GroupResponse) getItem(selectedPosition);
                if (group != null && group.getDisplayInfo() != null && group.getDisplayInfo().size() > 0 && group.getDisplayInfo().get(0) != null) {
                    String[] itemIdAndName = new String[2];
                    itemIdAndName[0] = group.getGroupId();
                    itemIdAndName[1] = group.getDisplayInfo().get(0).getTitle();
                    return itemIdAndName;
                }
                // When the checks fail, both cases end at the final return null; the catalog case
                // gets there by running off the end of the switch.
                break;
            }
            case MODE_CATALOGS: {
                CatalogResponse catalog = (CatalogResponse) getItem(selectedPosition);
                if (catalog != null && catalog.getDisplayInfo() != null && catalog.getDisplayInfo().size() > 0 && catalog.getDisplayInfo().get(0) != null) {
                    String[] itemIdAndName = new String[2];
                    itemIdAndName[0] = catalog.getCatalogId();
                    itemIdAndName[1] = catalog.getDisplayInfo().get(0).getTitle();
                    return itemIdAndName;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts whichever source the mode selected. The fallback 0 is reached only if the mode
        // matches neither case.
        switch (this.menuGridMode) {
            case MODE_GROUPS:
                return groups.size();
            case MODE_CATALOGS:
                return catalogResponses.length;
        }
        return 0;
    }

    public Object getItem(int position) {
        switch (this.menuGridMode) {
            case MODE_GROUPS: {
                // Only group mode checks for an empty source before indexing.
                if (groups.size() > 0) {
                    return groups.get(position);
                } else {
                    return null;
                }
            }
            case MODE_CATALOGS:
                return catalogResponses[position];
        }
        return null;
    }

    /**
     * Selects the first group whose first DisplayInfo title matches ignoring case, and returns the
     * resulting index. If no title matches, the selection stays where it was, but every row is
     * still rebound.
     */
    public int changeGroupBubbleColorOnScrollUp(String title) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getDisplayInfo().get(0).getTitle().equalsIgnoreCase(title)) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
        return selectedPosition;
    }

    /**
     * Same lookup, but it selects the row before the match. A match at index 3 selects 2; a match
     * at index 0 gives -1, which highlights no row.
     */
    public int changeGroupBubbleColorOnScrollDown(String title) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getDisplayInfo().get(0).getTitle().equalsIgnoreCase(title)) {
                selectedPosition = i - 1;
                break;
            }
        }
        notifyDataSetChanged();
        return selectedPosition;
    }

    /**
     * Sets the selection with no lookup or range check, then rebinds every row.
     */
    public void changeGroupBubbleColorByPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * onItemClick receives the 0-based position captured at bind time. onPositionChanged receives
     * the selected position plus one.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onPositionChanged(int position);
    }

    /**
     * Only ever raises min lines to 2 and never lowers it, so those views keep two lines even
     * after the wrapping title is gone. getLineCount returns 0 for a view that has not been laid
     * out yet, so a freshly bound title counts only on a later pass.
     */
    private void invalidateTextViewsMinLines() {

        // Loop through group text views to check if anyone use two lines
        // than force all other group text view to use two lines.

        boolean isContainWordsMoreOneLine = false;
        for (int i = 0; i < titleTextViewList.size(); i++) {
            if (titleTextViewList.get(i).getLineCount() > 1) {
                isContainWordsMoreOneLine = true;
                break;
            }
        }

        if (isContainWordsMoreOneLine) {
            for (int i = 0; i < titleTextViewList.size(); i++) {
                titleTextViewList.get(i).setMinLines(2);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MenuGridMode getMenuGridMode() {
        return menuGridMode;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout groupItemLayout;
        ConstraintLayout selectGroupCircleLayout;
        LinearLayout loadingLayout;
        ImageView groupImageView;
        TextView groupTitleTextView;

        /**
         * Registers the title view in the shared list, applies the top-menu text style and turns
         * on all caps when the brand asks for it. The image starts transparent, so the image area
         * is blank until a bind sets an image.
         */
        private GroupViewHolder(View view) {
            super(view);
            groupItemLayout = view.findViewById(R.id.group_item_layout);
            selectGroupCircleLayout = view.findViewById(R.id.select_group_circle_layout);
            loadingLayout = view.findViewById(R.id.single_group_block_loading_layout);
            groupImageView = view.findViewById(R.id.group_square_image);

            groupTitleTextView = view.findViewById(R.id.group_title);
            if (groupTitleTextView != null) {
                titleTextViewList.add(groupTitleTextView);
                CommonUtils.setTextViewStyle(context, groupTitleTextView, TextViewUtils.TextViewTypes.TITLE_TOP_MENU);
                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTopMenuItemTitleAllCaps()) {
                    groupTitleTextView.setAllCaps(true);
                }
            }

            groupImageView.setImageResource(R.color.transparent);
        }
    }
}
