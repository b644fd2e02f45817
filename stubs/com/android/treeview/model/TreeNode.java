// Stands in for com.android.treeview.model.TreeNode of the app's forked tree-view module (a
// modified AndroidTreeView), which cannot be had: a node of the item-customization option tree
// with its value, children, expansion state, the header view and selection limits the fork keeps
// on a node, and the view holder base class that draws a node.
package com.android.treeview.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.treeview.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private BaseNodeViewHolder<?> viewHolder;
    private boolean expanded;
    private boolean enableChildSelection;
    private TextView mHeaderTextView;
    private int maxItemSelections;
    private int minItemSelections;

    public TreeNode(Object value) {
        this.value = value;
    }

    /** The invisible top node of a tree. */
    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode setViewHolder(BaseNodeViewHolder<?> viewHolder) {
        this.viewHolder = viewHolder;
        viewHolder.mNode = this;
        return this;
    }

    public BaseNodeViewHolder<?> getViewHolder() {
        return viewHolder;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public void addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addChild(node);
        }
    }

    public void deleteChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            if (children.remove(node)) {
                node.parent = null;
            }
        }
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    /** 0 for the root, 1 for its children, and so on. */
    public int getLevel() {
        int level = 0;
        for (TreeNode n = parent; n != null; n = n.parent) {
            level++;
        }
        return level;
    }

    public Object getValue() {
        return value;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setEnableChildSelection(boolean enableChildSelection) {
        this.enableChildSelection = enableChildSelection;
    }

    public TextView getmHeaderTextView() {
        return mHeaderTextView;
    }

    public void setmHeaderTextView(TextView headerTextView) {
        this.mHeaderTextView = headerTextView;
    }

    public int getMaxItemSelections() {
        return maxItemSelections;
    }

    public void setMaxItemSelections(int maxItemSelections) {
        this.maxItemSelections = maxItemSelections;
    }

    public int getMinItemSelections() {
        return minItemSelections;
    }

    public void setMinItemSelections(int minItemSelections) {
        this.minItemSelections = minItemSelections;
    }

    /**
     * Draws one node. The tree asks for the node's view once and keeps it; {@link #toggle} follows
     * each expand and collapse.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        private View mView;
        private AndroidTreeView tView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        @SuppressWarnings("unchecked")
        public View getView() {
            if (mView == null) {
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void setTreeView(AndroidTreeView treeView) {
            this.tView = treeView;
        }

        /** Called after the node was expanded (true) or collapsed (false). */
        public void toggle(boolean active) {
        }

        /** Called when the tree's selection mode is switched. */
        public void toggleSelectionMode(boolean editModeEnabled) {
        }

        /** Called when a child of this node was switched on or off. */
        public void toggleChildElement(TreeNode node, boolean active) {
        }
    }
}
