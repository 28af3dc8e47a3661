/*
 * Static factories for the app's dialogs, all using R.style.dialog. loadingDialog cannot be
 * cancelled by the user. The tip dialogs use Builder in single mode and only recolor views after
 * build has inflated them. getStringArrayDialog fills a bottom list with one row per string
 * resource id. Builder gathers text and flags, and build inflates dialog_simple_tip, applies them
 * and wires both buttons to dismiss before calling SimpleCallback2. Every factory returns or shows
 * a fresh Dialog and keeps no state between calls.
 */
package com.pelbelia.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.R;

/**
 * The app's small dialogs: loading, tips, confirm/cancel and a list of choices.
 */
public class DialogUitl {

    public static Dialog loadingDialog(Context context) {
        // With a null text the text is skipped, so the layout's own text shows.
        return loadingDialog(context, null);
    }

    public static Dialog loadingDialog(Context context, String text) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_loading);
        // Neither the back key nor an outside tap closes it, so the caller must dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) dialog.findViewById(R.id.text)).setText(text);
        }
        return dialog;
    }

    public static void showSimpleTipDialog(Context context, String title, String content) {
        simpleTipDialog(context, title, content, false).show();
    }

    /**
     * Identical to showSimpleTipDialog.
     */
    public static void showSimpleTipDialog2(Context context, String title, String content) {
        simpleTipDialog(context, title, content, false).show();
    }

    public static void showSimpleTipDialogDark(Context context, String title, String content) {
        simpleTipDialog(context, title, content, true).show();
    }

    /**
     * Single mode hides cancel, and confirm only dismisses because no callback is set. Dark mode
     * then swaps the root background and turns the title and content white; this must come after
     * build, which inflates those views.
     */
    private static Dialog simpleTipDialog(Context context, String title, String content, boolean dark) {
        Dialog dialog = new Builder(context).setTitle(title).setContent(content).setCancelable(true)
                .setBackgroundDimEnabled(true).setSingle().build();
        if (dark) {
            View root = dialog.findViewById(R.id.root);
            root.setBackgroundResource(R.drawable.bg_dialog_common_dark);
            ((TextView) dialog.findViewById(R.id.title)).setTextColor(Color.WHITE);
            ((TextView) dialog.findViewById(R.id.content)).setTextColor(Color.WHITE);
        }
        return dialog;
    }

    /**
     * A list of choices from string ids at the bottom of the screen, with a cancel line. The
     * callback gets the chosen text and its string id.
     */
    public static Dialog getStringArrayDialog(Context context, Integer[] array, boolean cancelable, final StringArrayDialogCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_string_array);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        // Full width and pinned to the bottom, so the rows span the screen edge to edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout container = dialog.findViewById(R.id.container);
        // Every row gets this fixed height. setTextSize(16) below is in sp, TextView's default
        // unit.
        int height = DpUtil.dp2px(50);
        // Rows follow the array order. Each Integer is unboxed and passed to setText as a string
        // resource id, so a null element or an id that is not a string resource throws.
        for (final Integer id : array) {
            final TextView item = new TextView(context);
            item.setText(id);
            item.setTextSize(16);
            item.setTextColor(0xff333333);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes before the callback runs. The callback gets the row's displayed text
                    // and the same resource id it was built from.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onItemClick(item.getText().toString(), id);
                    }
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Cancel only closes; no callback runs. The same holds when a cancelable dialog is closed
        // by back or an outside tap.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static void showStringArrayDialog(Context context, Integer[] array, boolean cancelable, StringArrayDialogCallback callback) {
        getStringArrayDialog(context, array, cancelable, callback).show();
    }

    /**
     * Receives the chosen row's text and its string resource id as tag.
     */
    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }

    /**
     * Used by Builder. onConfirmClick also receives the dialog, already dismissed, and the content
     * text that was shown.
     */
    public interface SimpleCallback2 {
        void onCancelClick();

        void onConfirmClick(Dialog dialog, String content);
    }

    /**
     * A dialog with a title, a text and cancel/confirm buttons; both buttons close it.
     */
    public static class Builder {

        private final Context mContext;
        private String mTitle;
        private String mContent;
        private String mCancelString;
        private String mConfirmString;
        private boolean mCancelable;
        private boolean mBackgroundDimEnabled;
        /**
         * When true, the cancel button is hidden and only confirm remains.
         */
        private boolean mSingle;
        /**
         * Optional; both buttons still close the dialog when it is null.
         */
        private SimpleCallback2 mClickCallback;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Package-private, like setSingle, so only code in this package can set the title and
         * single mode.
         */
        Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        Builder setSingle() {
            mSingle = true;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setBackgroundDimEnabled(boolean backgroundDimEnabled) {
            mBackgroundDimEnabled = backgroundDimEnabled;
            return this;
        }

        public Builder setCancelString(String cancelString) {
            mCancelString = cancelString;
            return this;
        }

        /**
         * Null or empty keeps the layout's default confirm text, and the same goes for
         * setCancelString.
         */
        public Builder setConfrimString(String confirmString) {
            mConfirmString = confirmString;
            return this;
        }

        public Builder setClickCallback(SimpleCallback2 clickCallback) {
            mClickCallback = clickCallback;
            return this;
        }

        /**
         * Title, texts and flags are applied now. The click listeners, though, read mClickCallback
         * and mContent from the builder at tap time, so changing those after build still takes
         * effect.
         */
        public Dialog build() {
            final Dialog dialog = new Dialog(mContext, R.style.dialog);
            dialog.setContentView(R.layout.dialog_simple_tip);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            // Clearing the flag removes any dim the window style sets; when enabled, the style's
            // own setting is left as it is.
            if (!mBackgroundDimEnabled) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            TextView title = dialog.findViewById(R.id.title);
            // An empty or null title is set to GONE, so it takes no space above the content.
            if (TextUtils.isEmpty(mTitle)) {
                title.setVisibility(View.GONE);
            } else {
                title.setText(mTitle);
            }
            ((TextView) dialog.findViewById(R.id.content)).setText(mContent);
            TextView cancel = dialog.findViewById(R.id.btn_cancel);
            TextView confirm = dialog.findViewById(R.id.btn_confirm);
            // Single mode hides cancel whatever mCancelString holds.
            if (mSingle) {
                cancel.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mCancelString)) {
                cancel.setText(mCancelString);
            }
            if (!TextUtils.isEmpty(mConfirmString)) {
                confirm.setText(mConfirmString);
            }
            // Wired even when hidden; a GONE view receives no taps.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mClickCallback != null) {
                        mClickCallback.onCancelClick();
                    }
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog passed to onConfirmClick is already
                    // closed.
                    dialog.dismiss();
                    if (mClickCallback != null) {
                        mClickCallback.onConfirmClick(dialog, mContent);
                    }
                }
            });
            return dialog;
        }
    }
}
