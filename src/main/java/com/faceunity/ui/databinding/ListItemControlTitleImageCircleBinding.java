/*
 * Holds typed references to the views of one inflated item layout. The inflate methods build the
 * view tree from the layout resource and pass its root to bind. bind looks up two ImageViews and
 * one TextView by ID and stores them, with the FrameLayout root, in final fields. A binding is
 * either fully populated or not created, because bind throws as soon as one ID is not found.
 */
package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;

public final class ListItemControlTitleImageCircleBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final ImageView ivControl;

   @NonNull
   public final ImageView ivOvalSpot;

   @NonNull
   public final TextView tvControl;

   private ListItemControlTitleImageCircleBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivControl,
       @NonNull ImageView ivOvalSpot, @NonNull TextView tvControl) {
      this.rootView = rootView;
      this.ivControl = ivControl;
      this.ivOvalSpot = ivOvalSpot;
      this.tvControl = tvControl;
   }

   @NonNull
   @Override
   public FrameLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ListItemControlTitleImageCircleBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ListItemControlTitleImageCircleBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Always inflates without attaching, so the returned view is the layout root itself;
      // attaching is done separately below, and attachToParent true needs a non-null parent.
      View root = inflater.inflate(R.layout.list_item_control_title_image_circle, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ListItemControlTitleImageCircleBinding bind(@NonNull View rootView) {
      int id;
      // Each failed lookup breaks out with id still set to the ID that failed, so the message
      // after the block names it; if iv_oval_spot is absent, for example, id is R.id.iv_oval_spot.
      missingId: {
         id = R.id.iv_control;
         ImageView ivControl = rootView.findViewById(id);
         if (ivControl == null) {
            break missingId;
         }

         id = R.id.iv_oval_spot;
         ImageView ivOvalSpot = rootView.findViewById(id);
         if (ivOvalSpot == null) {
            break missingId;
         }

         id = R.id.tv_control;
         TextView tvControl = rootView.findViewById(id);
         if (tvControl == null) {
            break missingId;
         }

         // The cast requires the layout's root to be a FrameLayout; any other root type raises
         // ClassCastException here.
         return new ListItemControlTitleImageCircleBinding((FrameLayout) rootView, ivControl, ivOvalSpot,
             tvControl);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
