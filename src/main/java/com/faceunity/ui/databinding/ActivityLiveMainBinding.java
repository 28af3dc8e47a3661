package com.faceunity.ui.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.faceunity.ui.R;
import com.faceunity.ui.widget.CameraFocus;
import com.faceunity.ui.widget.VerticalSeekBar;
import com.faceunity.ui.widget.XfermodeRadioButton;

/**
 * Holds direct references to the views of activity_live_main. Each field is set once in the
 * constructor and is never null, because bind builds no instance while any looked-up view is
 * missing.
 */
public final class ActivityLiveMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnCameraChange;

  @NonNull
  public final ImageButton btnDebug;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final RelativeLayout cytCustomView;

  @NonNull
  public final CameraFocus focus;

  /**
   * This is the same FrameLayout object as the private rootView. It comes from the root itself,
   * not from an ID lookup.
   */
  @NonNull
  public final FrameLayout fytRoot;

  @NonNull
  public final GLSurfaceView glSurface;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout lytPhotographLight;

  @NonNull
  public final RadioGroup radioRenderInput;

  @NonNull
  public final XfermodeRadioButton rbRenderDual;

  @NonNull
  public final XfermodeRadioButton rbRenderTex;

  @NonNull
  public final VerticalSeekBar seekPhotographLight;

  /**
   * An inflated stub removes itself from the hierarchy, so after that this field still points at
   * the detached stub, not at the content that replaced it.
   */
  @NonNull
  public final ViewStub stubBottom;

  @NonNull
  public final TextView tvDebug;

  @NonNull
  public final TextView tvEffectDescription;

  @NonNull
  public final TextView tvTracking;

  private ActivityLiveMainBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnCameraChange, @NonNull ImageButton btnDebug,
      @NonNull ImageButton btnMore, @NonNull RelativeLayout cytCustomView,
      @NonNull CameraFocus focus, @NonNull FrameLayout fytRoot, @NonNull GLSurfaceView glSurface,
      @NonNull ImageView ivBack, @NonNull LinearLayout lytPhotographLight,
      @NonNull RadioGroup radioRenderInput, @NonNull XfermodeRadioButton rbRenderDual,
      @NonNull XfermodeRadioButton rbRenderTex, @NonNull VerticalSeekBar seekPhotographLight,
      @NonNull ViewStub stubBottom, @NonNull TextView tvDebug,
      @NonNull TextView tvEffectDescription, @NonNull TextView tvTracking) {
    this.rootView = rootView;
    this.btnCameraChange = btnCameraChange;
    this.btnDebug = btnDebug;
    this.btnMore = btnMore;
    this.cytCustomView = cytCustomView;
    this.focus = focus;
    this.fytRoot = fytRoot;
    this.glSurface = glSurface;
    this.ivBack = ivBack;
    this.lytPhotographLight = lytPhotographLight;
    this.radioRenderInput = radioRenderInput;
    this.rbRenderDual = rbRenderDual;
    this.rbRenderTex = rbRenderTex;
    this.seekPhotographLight = seekPhotographLight;
    this.stubBottom = stubBottom;
    this.tvDebug = tvDebug;
    this.tvEffectDescription = tvEffectDescription;
    this.tvTracking = tvTracking;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not applied, and the returned root is left
   * unattached.
   */
  @NonNull
  public static ActivityLiveMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so that bind always receives the layout's own root, then attaches it by
   * hand. With attachToParent true, parent must be non-null or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityLiveMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_live_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first missing view and throws a NullPointerException naming it. A view of the
   * wrong class under an expected ID throws a ClassCastException at its assignment instead.
   */
  @NonNull
  public static ActivityLiveMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its ID.
    int id;
    // id always holds the ID of the latest lookup, so after a break it names the view that was
    // missing.
    missingId: {
      id = R.id.btn_camera_change;
      ImageButton btnCameraChange = rootView.findViewById(id);
      if (btnCameraChange == null) {
        break missingId;
      }

      id = R.id.btn_debug;
      ImageButton btnDebug = rootView.findViewById(id);
      if (btnDebug == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.cyt_custom_view;
      RelativeLayout cytCustomView = rootView.findViewById(id);
      if (cytCustomView == null) {
        break missingId;
      }

      id = R.id.focus;
      CameraFocus focus = rootView.findViewById(id);
      if (focus == null) {
        break missingId;
      }

      // The root stands in for fyt_root, so no lookup can fail here. The root must be a
      // FrameLayout, or this cast throws a ClassCastException.
      FrameLayout fytRoot = (FrameLayout) rootView;

      id = R.id.gl_surface;
      GLSurfaceView glSurface = rootView.findViewById(id);
      if (glSurface == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.lyt_photograph_light;
      LinearLayout lytPhotographLight = rootView.findViewById(id);
      if (lytPhotographLight == null) {
        break missingId;
      }

      id = R.id.radio_render_input;
      RadioGroup radioRenderInput = rootView.findViewById(id);
      if (radioRenderInput == null) {
        break missingId;
      }

      id = R.id.rb_render_dual;
      XfermodeRadioButton rbRenderDual = rootView.findViewById(id);
      if (rbRenderDual == null) {
        break missingId;
      }

      id = R.id.rb_render_tex;
      XfermodeRadioButton rbRenderTex = rootView.findViewById(id);
      if (rbRenderTex == null) {
        break missingId;
      }

      id = R.id.seek_photograph_light;
      VerticalSeekBar seekPhotographLight = rootView.findViewById(id);
      if (seekPhotographLight == null) {
        break missingId;
      }

      id = R.id.stub_bottom;
      ViewStub stubBottom = rootView.findViewById(id);
      if (stubBottom == null) {
        break missingId;
      }

      id = R.id.tv_debug;
      TextView tvDebug = rootView.findViewById(id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tv_effect_description;
      TextView tvEffectDescription = rootView.findViewById(id);
      if (tvEffectDescription == null) {
        break missingId;
      }

      id = R.id.tv_tracking;
      TextView tvTracking = rootView.findViewById(id);
      if (tvTracking == null) {
        break missingId;
      }

      return new ActivityLiveMainBinding((FrameLayout) rootView, btnCameraChange, btnDebug, btnMore,
          cytCustomView, focus, fytRoot, glSurface, ivBack, lytPhotographLight, radioRenderInput,
          rbRenderDual, rbRenderTex, seekPhotographLight, stubBottom, tvDebug, tvEffectDescription,
          tvTracking);
    }
    // The name comes back in the full package:type/entry form, so the message shows the exact ID
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
