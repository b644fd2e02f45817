/*
 * Binds the badge item layout, whose CardView root holds an image, a title, a short description
 * and a progress bar. inflate builds the tree and passes the root to bind. bind finds each child
 * by id, and also uses the root itself as the homeOfferCardItem field. A missing child aborts with
 * a NullPointerException naming its id.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class BadgeItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final TextView badgeShortDescription;

  @NonNull
  public final TextView badgeTitle;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for a child with
   * this id.
   */
  @NonNull
  public final CardView homeOfferCardItem;

  @NonNull
  public final ProgressBar imageProgressBar;

  /**
   * Private so that bind, which checks every child first, is the only source of instances.
   */
  private BadgeItemBinding(@NonNull CardView rootView, @NonNull ImageView badgeImage,
      @NonNull TextView badgeShortDescription, @NonNull TextView badgeTitle,
      @NonNull CardView homeOfferCardItem, @NonNull ProgressBar imageProgressBar) {
    this.rootView = rootView;
    this.badgeImage = badgeImage;
    this.badgeShortDescription = badgeShortDescription;
    this.badgeTitle = badgeTitle;
    this.homeOfferCardItem = homeOfferCardItem;
    this.imageProgressBar = imageProgressBar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BadgeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the badge root is what bind receives; when attachToParent is
    // true the parent must be non-null because it is added to by hand.
    View root = inflater.inflate(R.layout.badge_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BadgeItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.badge_image;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.badge_short_description;
      TextView badgeShortDescription = ViewBindings.findChildViewById(rootView, id);
      if (badgeShortDescription == null) {
        break missingId;
      }

      id = R.id.badge_title;
      TextView badgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (badgeTitle == null) {
        break missingId;
      }

      // The root has no null check, since it always exists; a root that is not a CardView fails
      // this cast with ClassCastException rather than reporting a missing id.
      CardView homeOfferCardItem = (CardView) rootView;

      // This lookup still runs after the root cast, so a badge layout without a progress bar fails
      // here even though the three views before it were found.
      id = R.id.image_progress_bar;
      ProgressBar imageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageProgressBar == null) {
        break missingId;
      }

      return new BadgeItemBinding((CardView) rootView, badgeImage, badgeShortDescription,
          badgeTitle, homeOfferCardItem, imageProgressBar);
    }
    // Example: with badge_title missing, badge_image and badge_short_description are found, id
    // stays at R.id.badge_title, and the exception message ends with id/badge_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
