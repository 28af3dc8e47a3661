/*
 * Holds typed references to the views of another item layout, whose root is a LinearLayout
 * containing one ImageView and one TextView. inflate builds the view tree and passes its root to
 * bind. bind resolves both children by ID before constructing the binding, so a missing view
 * raises an exception instead of leaving a null field.
 */
package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;

public final class ListItemControlTitleImageSquareBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageView ivControl;

   @NonNull
   public final TextView tvControl;

   private ListItemControlTitleImageSquareBinding(@NonNull LinearLayout rootView,
       @NonNull ImageView ivControl, @NonNull TextView tvControl) {
      this.rootView = rootView;
      this.ivControl = ivControl;
      this.tvControl = tvControl;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ListItemControlTitleImageSquareBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ListItemControlTitleImageSquareBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Passes false so the inflated root, not the parent, is returned; attachToParent is applied
      // by adding the root manually.
      View root = inflater.inflate(R.layout.list_item_control_title_image_square, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ListItemControlTitleImageSquareBinding bind(@NonNull View rootView) {
      int id;
      // Lookups run in field order and stop at the first absent ID, which the exception then
      // reports by its resource name.
      missingId: {
         id = R.id.iv_control;
         ImageView ivControl = rootView.findViewById(id);
         if (ivControl == null) {
            break missingId;
         }

         id = R.id.tv_control;
         TextView tvControl = rootView.findViewById(id);
         if (tvControl == null) {
            break missingId;
         }

         // The cast requires the layout's root to be a LinearLayout; any other root type raises
         // ClassCastException here.
         return new ListItemControlTitleImageSquareBinding((LinearLayout) rootView, ivControl,
             tvControl);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
