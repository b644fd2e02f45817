// Stands in for com.android.treeview.view.AndroidTreeView of the app's forked tree-view module,
// which cannot be had: lays a TreeNode tree out as nested vertical lists, each node's view drawn by
// its view holder, children shown while the node is expanded; tapping a node with children
// expands or collapses it.
package com.android.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.treeview.model.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class AndroidTreeView {

    private final Context context;
    private final TreeNode root;
    private final Map<TreeNode, LinearLayout> nodeViews = new HashMap<>();
    private final Map<TreeNode, LinearLayout> childViews = new HashMap<>();

    public AndroidTreeView(Context context, TreeNode root) {
        this.context = context;
        this.root = root;
    }

    /** The whole tree; the root's children are always shown. */
    public View getView() {
        LinearLayout view = newColumn();
        childViews.put(root, view);
        root.setExpanded(true);
        fillChildren(root);
        return view;
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        fillChildren(node);
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(true);
        }
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        LinearLayout children = childViews.get(node);
        if (children != null) {
            children.setVisibility(View.GONE);
        }
        if (node.getViewHolder() != null) {
            node.getViewHolder().toggle(false);
        }
    }

    private void fillChildren(TreeNode node) {
        LinearLayout children = childViews.get(node);
        if (children == null) {
            return;
        }
        children.removeAllViews();
        for (TreeNode child : node.getChildren()) {
            children.addView(nodeView(child));
        }
        children.setVisibility(View.VISIBLE);
    }

    private View nodeView(TreeNode node) {
        LinearLayout wrapper = nodeViews.get(node);
        if (wrapper == null) {
            TreeNode.BaseNodeViewHolder<?> holder = node.getViewHolder();
            holder.setTreeView(this);
            View view = holder.getView();
            wrapper = newColumn();
            wrapper.addView(view);
            LinearLayout children = newColumn();
            children.setVisibility(View.GONE);
            wrapper.addView(children);
            nodeViews.put(node, wrapper);
            childViews.put(node, children);
            view.setOnClickListener(v -> {
                if (!node.getChildren().isEmpty()) {
                    if (node.isExpanded()) collapseNode(node);
                    else expandNode(node);
                }
            });
            if (node.isExpanded()) {
                expandNode(node);
            }
        } else if (wrapper.getParent() != null) {
            ((ViewGroup) wrapper.getParent()).removeView(wrapper);
        }
        return wrapper;
    }

    private LinearLayout newColumn() {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return column;
    }
}
