/*
 * Gives typed access to the list, the swipe-refresh container and the empty-message text of the
 * fragment_badges layout. inflate builds the tree from that resource and passes it to bind. bind
 * finds the three children by id in a fixed order and builds the binding only when all are
 * present; otherwise it throws with the resource name of the first missing id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class FragmentBadgesBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot, which returns it as the RelativeLayout that bind
   * casts to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView badgesList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tvEmptyBadgesMessage;

  private FragmentBadgesBinding(@NonNull RelativeLayout rootView, @NonNull ListView badgesList,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView tvEmptyBadgesMessage) {
    this.rootView = rootView;
    this.badgesList = badgesList;
    this.swipeContainer = swipeContainer;
    this.tvEmptyBadgesMessage = tvEmptyBadgesMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBadgesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBadgesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; attaching happens in the next step,
    // and only when asked.
    View root = inflater.inflate(R.layout.fragment_badges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBadgesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.badgesList;
      // Lookups run in this order, so when several ids are missing the exception names badgesList
      // before swipe_container and tv_empty_badges_message.
      ListView badgesList = ViewBindings.findChildViewById(rootView, id);
      if (badgesList == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tv_empty_badges_message;
      TextView tvEmptyBadgesMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBadgesMessage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other view type fails this cast after all three
      // lookups succeed.
      return new FragmentBadgesBinding((RelativeLayout) rootView, badgesList, swipeContainer,
          tvEmptyBadgesMessage);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing swipe_container
    // yields a message ending in id/swipe_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
