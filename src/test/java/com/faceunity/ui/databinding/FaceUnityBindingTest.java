/*
 * Checks that the generated view-binding classes find their views in the inflated layouts, under
 * Robolectric. The first test inflates each binding and checks that its fields are the expected
 * views, using parent links, text and child order. The second test binds trees that lack a
 * required view. Each time it expects a NullPointerException whose message ends with the missing
 * id, or with "rootView" when the tree is null.
 */
package com.faceunity.ui.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceUnityBindingTest {

    private final LayoutInflater mInflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void everyBindingInflatesItsLayout() {
        ActivityLiveMainBinding live = ActivityLiveMainBinding.inflate(mInflater);
        // The root of the live layout must be the very view held in fytRoot, so the top-level view
        // carries that id.
        assertSame(live.getRoot(), live.fytRoot);
        assertSame(live.radioRenderInput, live.rbRenderTex.getParent());
        assertEquals("取消", DialogConfirmBinding.inflate(mInflater).tvCancel.getText().toString());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Passing true attaches the inflated root to parent, which is why it must show up as the
        // parent's first child.
        FaceUnityViewBinding panel = FaceUnityViewBinding.inflate(mInflater, parent, true);
        assertSame(panel.getRoot(), parent.getChildAt(0));
        assertTrue(panel.faceUnityView.getChildAt(0) instanceof LinearLayout);
        LayoutCommonPopupMoreBinding more = LayoutCommonPopupMoreBinding.inflate(mInflater);
        assertSame(more.rgResolutions, more.rbResolution1080p.getParent());
        LayoutControlFaceBeautyBinding control = LayoutControlFaceBeautyBinding.inflate(mInflater);
        // Binding the first child of the control layout's root succeeds only if the included
        // layout holds every id the binding needs; otherwise it throws, so no assertion is needed.
        LayoutFaceBeautyControlBinding.bind(control.getRoot().getChildAt(0));
        assertEquals("美肤", LayoutFaceBeautyControlBinding.inflate(mInflater).beautyRadioSkinBeauty.getText().toString());
        // These two item layouts are only checked to inflate without throwing.
        ListItemControlTitleImageCircleBinding.inflate(mInflater);
        ListItemControlTitleImageSquareBinding.inflate(mInflater);
    }

    @Test
    public void aMissingViewIsNamed() {
        View dialog = DialogConfirmBinding.inflate(mInflater).getRoot();
        // A confirm-dialog tree has none of the panel's views, so binding it must fail and name
        // btn_hide.
        assertMissing("id/btn_hide", () -> FaceUnityViewBinding.bind(dialog));
        assertMissing("id/beauty_radio_face_shape", () -> LayoutFaceBeautyControlBinding.bind(new LinearLayout(RuntimeEnvironment.getApplication())));
        assertMissing("id/tv_cancel", () -> DialogConfirmBinding.bind(ListItemControlTitleImageSquareBinding.inflate(mInflater).getRoot()));
        // A null root fails before any lookup, and the message ends with "rootView" instead of an
        // id.
        assertMissing("rootView", () -> LayoutControlFaceBeautyBinding.bind(null));
    }

    /**
     * fail throws an AssertionError, not a NullPointerException, so a bind that succeeds escapes
     * the catch and fails the test. The exception message doubles as the assertion message, so a
     * wrong suffix shows the full text.
     */
    private static void assertMissing(String name, Runnable bind) {
        try {
            bind.run();
            fail("bound without " + name);
        } catch (NullPointerException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(name));
        }
    }
}
