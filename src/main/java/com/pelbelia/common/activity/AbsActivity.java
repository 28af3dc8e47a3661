/*
 * Base screen: it sets mContext, inflates the layout from getLayoutId and then calls main, so
 * subclasses can find their views inside main. It also handles the shared title bar's text and
 * back button.
 */
package com.pelbelia.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelia.common.R;

/**
 * Base of the app's screens: sets mContext and the layout, then calls main().
 */
public abstract class AbsActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * Shows the title in the layout's title bar (R.id.titleView, see view_title.xml).
     */
    protected void setTitle(String title) {
        // The window title is set as well; a layout without titleView is left alone.
        super.setTitle(title);
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * android:onClick of the title bar's back button.
     */
    public void backClick(View v) {
        // Any other view that uses this handler is ignored.
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }
}
