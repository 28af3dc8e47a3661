/*
 * Shows one picture by placing a PhotoDetailViewHolder, built for the url extra, into the layout's
 * container view.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;
import com.pelbelia.main.views.PhotoDetailViewHolder;

/**
 * 查看大图
 */
public class PhotoDetailActivity extends AbsActivity {

    public static void forward(Context context, String url) {
        context.startActivity(new Intent(context, PhotoDetailActivity.class).putExtra("url", url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home_new;
    }

    @Override
    protected void main() {
        // addToParent attaches the holder to the container, and subscribeActivityLifeCycle ties it
        // to this activity's lifecycle.
        PhotoDetailViewHolder vh = new PhotoDetailViewHolder(mContext, findViewById(R.id.container), getIntent().getStringExtra("url"), false);
        vh.addToParent();
        vh.subscribeActivityLifeCycle();
    }
}
