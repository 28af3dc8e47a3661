package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;
import com.faceunity.ui.widget.XfermodeRadioButton;

/**
 * Binding for layout_common_popup_more. The three resolution buttons and their group are separate
 * fields found by ID. Nothing here ties a button to the group or checks any of them.
 */
public final class LayoutCommonPopupMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XfermodeRadioButton rbResolution1080p;

  @NonNull
  public final XfermodeRadioButton rbResolution480p;

  @NonNull
  public final XfermodeRadioButton rbResolution720p;

  @NonNull
  public final RadioGroup rgResolutions;

  @NonNull
  public final RelativeLayout rlySelectPhoto;

  private LayoutCommonPopupMoreBinding(@NonNull LinearLayout rootView,
      @NonNull XfermodeRadioButton rbResolution1080p, @NonNull XfermodeRadioButton rbResolution480p,
      @NonNull XfermodeRadioButton rbResolution720p, @NonNull RadioGroup rgResolutions,
      @NonNull RelativeLayout rlySelectPhoto) {
    this.rootView = rootView;
    this.rbResolution1080p = rbResolution1080p;
    this.rbResolution480p = rbResolution480p;
    this.rbResolution720p = rbResolution720p;
    this.rgResolutions = rgResolutions;
    this.rlySelectPhoto = rlySelectPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonPopupMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so that bind sees the layout root. With attachToParent true, parent must be
   * non-null or addView throws.
   */
  @NonNull
  public static LayoutCommonPopupMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_popup_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order: 1080p, 480p, 720p, then the group and the photo row. The reported
   * ID is the first missing one in that order, not in layout order. For example, if
   * rb_resolution_480p and rg_resolutions are both missing, only rb_resolution_480p appears in the
   * message.
   */
  @NonNull
  public static LayoutCommonPopupMoreBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.rb_resolution_1080p;
      XfermodeRadioButton rbResolution1080p = rootView.findViewById(id);
      if (rbResolution1080p == null) {
        break missingId;
      }

      id = R.id.rb_resolution_480p;
      XfermodeRadioButton rbResolution480p = rootView.findViewById(id);
      if (rbResolution480p == null) {
        break missingId;
      }

      id = R.id.rb_resolution_720p;
      XfermodeRadioButton rbResolution720p = rootView.findViewById(id);
      if (rbResolution720p == null) {
        break missingId;
      }

      id = R.id.rg_resolutions;
      RadioGroup rgResolutions = rootView.findViewById(id);
      if (rgResolutions == null) {
        break missingId;
      }

      id = R.id.rly_select_photo;
      RelativeLayout rlySelectPhoto = rootView.findViewById(id);
      if (rlySelectPhoto == null) {
        break missingId;
      }

      // The cast succeeds only if the layout root is a LinearLayout. Otherwise it throws a
      // ClassCastException.
      return new LayoutCommonPopupMoreBinding((LinearLayout) rootView, rbResolution1080p,
          rbResolution480p, rbResolution720p, rgResolutions, rlySelectPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
