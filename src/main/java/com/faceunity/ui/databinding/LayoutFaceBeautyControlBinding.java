package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;
import com.faceunity.ui.widget.CheckBoxCompat;
import com.faceunity.ui.widget.CheckGroup;
import com.faceunity.ui.widget.DiscreteSeekBar;
import com.faceunity.ui.widget.TouchStateImageView;

/**
 * Binding for layout_face_beauty_control. After bind, all seventeen fields and the LinearLayout
 * root are non-null.
 */
public final class LayoutFaceBeautyControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBoxCompat beautyRadioFaceShape;

  @NonNull
  public final CheckBoxCompat beautyRadioFilter;

  /**
   * The group and the three CheckBoxCompat fields are found independently. The binding itself
   * links none of them to each other.
   */
  @NonNull
  public final CheckGroup beautyRadioGroup;

  @NonNull
  public final CheckBoxCompat beautyRadioSkinBeauty;

  @NonNull
  public final DiscreteSeekBar beautySeekBar;

  @NonNull
  public final LinearLayout fytBottomView;

  @NonNull
  public final ImageView ivBeautyRecover;

  @NonNull
  public final TouchStateImageView ivCompare;

  /**
   * Typed as plain View, so any widget class under iv_line passes the check.
   */
  @NonNull
  public final View ivLine;

  /**
   * Declared as Button. The view under iv_reset must be a Button or a subclass, or bind throws a
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final Button ivReset;

  @NonNull
  public final LinearLayout linBeautyRelevance;

  @NonNull
  public final LinearLayout linSeekBar;

  @NonNull
  public final LinearLayout lytBeautyRecover;

  @NonNull
  public final TextView rbLeftBeautyRelevance;

  @NonNull
  public final TextView rbRightBeautyRelevance;

  /**
   * Only the view is bound here. No adapter or layout manager is set.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvBeautyRecover;

  private LayoutFaceBeautyControlBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBoxCompat beautyRadioFaceShape, @NonNull CheckBoxCompat beautyRadioFilter,
      @NonNull CheckGroup beautyRadioGroup, @NonNull CheckBoxCompat beautyRadioSkinBeauty,
      @NonNull DiscreteSeekBar beautySeekBar, @NonNull LinearLayout fytBottomView,
      @NonNull ImageView ivBeautyRecover, @NonNull TouchStateImageView ivCompare,
      @NonNull View ivLine, @NonNull Button ivReset, @NonNull LinearLayout linBeautyRelevance,
      @NonNull LinearLayout linSeekBar, @NonNull LinearLayout lytBeautyRecover,
      @NonNull TextView rbLeftBeautyRelevance, @NonNull TextView rbRightBeautyRelevance,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvBeautyRecover) {
    this.rootView = rootView;
    this.beautyRadioFaceShape = beautyRadioFaceShape;
    this.beautyRadioFilter = beautyRadioFilter;
    this.beautyRadioGroup = beautyRadioGroup;
    this.beautyRadioSkinBeauty = beautyRadioSkinBeauty;
    this.beautySeekBar = beautySeekBar;
    this.fytBottomView = fytBottomView;
    this.ivBeautyRecover = ivBeautyRecover;
    this.ivCompare = ivCompare;
    this.ivLine = ivLine;
    this.ivReset = ivReset;
    this.linBeautyRelevance = linBeautyRelevance;
    this.linSeekBar = linSeekBar;
    this.lytBeautyRecover = lytBeautyRecover;
    this.rbLeftBeautyRelevance = rbLeftBeautyRelevance;
    this.rbRightBeautyRelevance = rbRightBeautyRelevance;
    this.recyclerView = recyclerView;
    this.tvBeautyRecover = tvBeautyRecover;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFaceBeautyControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so that bind sees the layout root, then attaches it by hand. With
   * attachToParent true, parent must be non-null.
   */
  @NonNull
  public static LayoutFaceBeautyControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_face_beauty_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order, from beauty_radio_face_shape to tv_beauty_recover. Views after the
   * first missing one are never looked up. The root must be a LinearLayout, or the final cast
   * throws.
   */
  @NonNull
  public static LayoutFaceBeautyControlBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // Each failed lookup breaks out with id still set to that view's ID, so exactly one name
    // reaches the message even when several views are missing.
    missingId: {
      id = R.id.beauty_radio_face_shape;
      CheckBoxCompat beautyRadioFaceShape = rootView.findViewById(id);
      if (beautyRadioFaceShape == null) {
        break missingId;
      }

      id = R.id.beauty_radio_filter;
      CheckBoxCompat beautyRadioFilter = rootView.findViewById(id);
      if (beautyRadioFilter == null) {
        break missingId;
      }

      id = R.id.beauty_radio_group;
      CheckGroup beautyRadioGroup = rootView.findViewById(id);
      if (beautyRadioGroup == null) {
        break missingId;
      }

      id = R.id.beauty_radio_skin_beauty;
      CheckBoxCompat beautyRadioSkinBeauty = rootView.findViewById(id);
      if (beautyRadioSkinBeauty == null) {
        break missingId;
      }

      id = R.id.beauty_seek_bar;
      DiscreteSeekBar beautySeekBar = rootView.findViewById(id);
      if (beautySeekBar == null) {
        break missingId;
      }

      id = R.id.fyt_bottom_view;
      LinearLayout fytBottomView = rootView.findViewById(id);
      if (fytBottomView == null) {
        break missingId;
      }

      id = R.id.iv_beauty_recover;
      ImageView ivBeautyRecover = rootView.findViewById(id);
      if (ivBeautyRecover == null) {
        break missingId;
      }

      id = R.id.iv_compare;
      TouchStateImageView ivCompare = rootView.findViewById(id);
      if (ivCompare == null) {
        break missingId;
      }

      id = R.id.iv_line;
      View ivLine = rootView.findViewById(id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.iv_reset;
      Button ivReset = rootView.findViewById(id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.lin_beauty_relevance;
      LinearLayout linBeautyRelevance = rootView.findViewById(id);
      if (linBeautyRelevance == null) {
        break missingId;
      }

      id = R.id.lin_seek_bar;
      LinearLayout linSeekBar = rootView.findViewById(id);
      if (linSeekBar == null) {
        break missingId;
      }

      id = R.id.lyt_beauty_recover;
      LinearLayout lytBeautyRecover = rootView.findViewById(id);
      if (lytBeautyRecover == null) {
        break missingId;
      }

      id = R.id.rb_left_beauty_relevance;
      TextView rbLeftBeautyRelevance = rootView.findViewById(id);
      if (rbLeftBeautyRelevance == null) {
        break missingId;
      }

      id = R.id.rb_right_beauty_relevance;
      TextView rbRightBeautyRelevance = rootView.findViewById(id);
      if (rbRightBeautyRelevance == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_beauty_recover;
      TextView tvBeautyRecover = rootView.findViewById(id);
      if (tvBeautyRecover == null) {
        break missingId;
      }

      return new LayoutFaceBeautyControlBinding((LinearLayout) rootView, beautyRadioFaceShape,
          beautyRadioFilter, beautyRadioGroup, beautyRadioSkinBeauty, beautySeekBar,
          fytBottomView, ivBeautyRecover, ivCompare, ivLine, ivReset, linBeautyRelevance,
          linSeekBar, lytBeautyRecover, rbLeftBeautyRelevance, rbRightBeautyRelevance,
          recyclerView, tvBeautyRecover);
    }
    // For example, a missing iv_compare gives a message ending in ":id/iv_compare".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
