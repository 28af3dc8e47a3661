package com.faceunity.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;
import com.faceunity.ui.widget.FaceBeautyControlView;

public final class FaceUnityViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any widget class under btn_hide passes the check.
   */
  @NonNull
  public final View btnHide;

  @NonNull
  public final FaceBeautyControlView faceUnityView;

  private FaceUnityViewBinding(@NonNull LinearLayout rootView, @NonNull View btnHide,
      @NonNull FaceBeautyControlView faceUnityView) {
    this.rootView = rootView;
    this.btnHide = btnHide;
    this.faceUnityView = faceUnityView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaceUnityViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand, so bind always sees the layout root. A null parent
   * with attachToParent true fails at addView.
   */
  @NonNull
  public static FaceUnityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.face_unity_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * btn_hide is checked before faceUnityView, so when both are missing only btn_hide is reported.
   * The root must be a LinearLayout, or the cast throws.
   */
  @NonNull
  public static FaceUnityViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    missingId: {
      id = R.id.btn_hide;
      View btnHide = rootView.findViewById(id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.faceUnityView;
      FaceBeautyControlView faceUnityView = rootView.findViewById(id);
      if (faceUnityView == null) {
        break missingId;
      }

      return new FaceUnityViewBinding((LinearLayout) rootView, btnHide, faceUnityView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
