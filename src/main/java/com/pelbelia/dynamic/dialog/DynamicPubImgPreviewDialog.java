/*
 * Builds a full-screen dialog whose only content is a ViewPager over the given image Uris, each
 * page an ImageView loaded by Glide. Pages are created on demand and removed when the pager
 * discards them, and tapping any page dismisses the dialog.
 */
package com.pelbelia.dynamic.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 全屏预览图片: 参数 "img_list" (ArrayList<Uri>) 和 "img_pos", 左右滑动切换, 点击图片关闭
 */
public class DynamicPubImgPreviewDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // If the list is missing, the pager gets zero pages.
        final List<Uri> list = requireArguments().getParcelableArrayList("img_list");
        ViewPager viewPager = new ViewPager(requireContext());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(imageView).load(list.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The pager expects instantiateItem to add the page to the container itself;
                // destroyItem removes it again.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter so img_pos can select the starting page; ViewPager clamps an
        // out-of-range value, and a missing one starts at 0.
        viewPager.setCurrentItem(requireArguments().getInt("img_pos"));
        dialog.setContentView(viewPager);
        return dialog;
    }
}
