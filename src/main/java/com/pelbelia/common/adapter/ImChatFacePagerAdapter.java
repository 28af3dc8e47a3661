/*
 * Emoji pager that builds every page up front in the constructor. The faces in the static FACES
 * table are taken in insertion order and split into chunks of PAGE_SIZE. Each chunk goes into a
 * six-column GridLayout followed by a delete cell. A face click sends its name and drawable to the
 * OnFaceClickListener, and the delete cell calls onFaceDeleteClick. After that the pager only adds
 * and removes these prebuilt views.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelbelia.common.R;
import com.pelbelia.common.interfaces.OnFaceClickListener;
import com.pelbelia.common.utils.DpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情面板, 每页 PAGE_SIZE 个表情和一个删除键
 */
public class ImChatFacePagerAdapter extends PagerAdapter {

    /**
     * LinkedHashMap keeps the order in which the names were put in, and that order is the order on
     * the pages.
     */
    public static final Map<String, Integer> FACES = new LinkedHashMap<>();
    /**
     * Eleven faces plus the delete cell fill two rows of six columns.
     */
    private static final int PAGE_SIZE = 11;

    static {
        String[] names = {"[微笑]", "[大笑]", "[害羞]", "[爱心]", "[生气]", "[流泪]", "[惊讶]", "[再见]"};
        int[] res = {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3, R.drawable.face_4,
                R.drawable.face_5, R.drawable.face_6, R.drawable.face_7, R.drawable.face_8};
        for (int i = 0; i < names.length; i++) {
            FACES.put(names[i], res[i]);
        }
    }

    private final List<View> mPages = new ArrayList<>();

    public ImChatFacePagerAdapter(Context context, final OnFaceClickListener listener) {
        List<String> names = new ArrayList<>(FACES.keySet());
        int size = DpUtil.dp2px(44);
        // With the 8 faces above, start is only 0, the inner loop stops at min(11, 8) = 8, and one
        // page of 8 faces plus a delete cell is built. With 23 faces, pages would start at 0, 11
        // and 22.
        for (int start = 0; start < names.size(); start += PAGE_SIZE) {
            GridLayout page = new GridLayout(context);
            page.setColumnCount(6);
            for (int i = start; i < Math.min(start + PAGE_SIZE, names.size()); i++) {
                final String name = names.get(i);
                final int res = FACES.get(name);
                ImageView face = new ImageView(context);
                face.setImageResource(res);
                face.setContentDescription(name);
                // Padding is one fifth of the 44dp cell on each side.
                face.setPadding(size / 5, size / 5, size / 5, size / 5);
                face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFaceClick(name, res);
                    }
                });
                page.addView(face, size, size);
            }
            TextView delete = new TextView(context);
            delete.setText(R.string.im_face_delete);
            delete.setGravity(Gravity.CENTER);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFaceDeleteClick();
                }
            });
            // Every page gets a delete cell, including a partly filled last page.
            page.addView(delete, size, size);
            mPages.add(page);
        }
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
