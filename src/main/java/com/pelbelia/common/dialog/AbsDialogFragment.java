/*
 * Subclasses supply four hooks. onCreateDialog inflates getLayoutId() with the attached context,
 * wraps it in a Dialog of getDialogStyle(), applies canCancel() to the fragment, the back key and
 * outside touches, and lets setWindowAttributes adjust the window; findViewById then searches that
 * inflated root.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: a Dialog of getDialogStyle() holding getLayoutId(); subclasses find
 * their views in onActivityCreated.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mRootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateDialog, so mContext is set when the layout is inflated.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        // canCancel is read three times, so it should give the same answer each time.
        setCancelable(canCancel());
        dialog.setCancelable(canCancel());
        dialog.setCanceledOnTouchOutside(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    protected View findViewById(int id) {
        // Returns null before onCreateDialog has run.
        return mRootView == null ? null : mRootView.findViewById(id);
    }
}
