package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;
import com.faceunity.ui.widget.FaceBeautyControlView;

/**
 * The layout root is itself the FaceBeautyControlView, so this binding has no child fields.
 */
public final class LayoutControlFaceBeautyBinding implements ViewBinding {
  @NonNull
  private final FaceBeautyControlView rootView;

  private LayoutControlFaceBeautyBinding(@NonNull FaceBeautyControlView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FaceBeautyControlView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutControlFaceBeautyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutControlFaceBeautyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_control_face_beauty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There are no child lookups here, so no missing-view message can arise. A null root throws
   * NullPointerException("rootView"), and a root of any other class throws a ClassCastException at
   * the cast.
   */
  @NonNull
  public static LayoutControlFaceBeautyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutControlFaceBeautyBinding((FaceBeautyControlView) rootView);
  }
}
