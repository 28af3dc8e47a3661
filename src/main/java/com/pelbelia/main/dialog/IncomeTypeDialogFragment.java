/*
 * Shows a full-width dialog anchored to the bottom of the screen, with twelve income-type options
 * and a cancel button, and reports the tapped option to a listener. The caller passes the current
 * selection under the "type" argument key. onActivityCreated binds the views, routes every button
 * to onClick, and calls handleType(false) to paint the starting highlight without notifying
 * anyone. A tap maps the button id to a numeric code (-1 for the first button, 1 to 11 for the
 * rest) and stores it in the shared type field. It then calls handleType(true), which repaints the
 * buttons, reads the button's label into typeName, calls the listener and dismisses the dialog.
 */
package com.pelbelia.main.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbelia.common.dialog.AbsDialogFragment;
import com.pelbelia.main.R;

/**
 * Keeps all selection state in two fields, type and typeName, which onClick writes and handleType
 * reads. Both are plain fields, so they hold only what this instance has seen since
 * onActivityCreated. setActionListener has to run before the user taps an option, because
 * handleType(true) calls the listener without a null check.
 */
public class IncomeTypeDialogFragment extends AbsDialogFragment implements View.OnClickListener {
    /**
     * The twelve option views type0 to type11 are bound in onActivityCreated and stay null if the
     * arguments bundle is missing. handleType dereferences all twelve, so it must not run before
     * they are bound.
     */
    private TextView type0;
    private TextView type1;
    private TextView type2;
    private TextView type3;
    private TextView type4;
    private TextView type5;
    private TextView type6;
    private TextView type7;
    private TextView type8;
    private TextView type9;
    private TextView type10;
    private TextView type11;
    /**
     * A tap on this view only dismisses the dialog. It does not change type or call the listener.
     */
    private TextView cancel;

    /**
     * Receives the final choice from handleType(true). It is never set by this class itself, only
     * through setActionListener.
     */
    private ActionListener mActionListener;
    //选中的类型，-1 表示全部
    private int type;
    /**
     * Starts as a fixed label and is overwritten with the trimmed text of the highlighted button
     * whenever a handleType branch matches. If type is outside the known codes, this initial value
     * is what the listener would receive.
     */
    String typeName = "全部";

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; it must contain views with the ids type0 to type11
        // and cancel, or the casts and listener wiring in onActivityCreated fail.
        return R.layout.dialog_income_type;
    }

    @Override
    protected int getDialogStyle() {
        // Style resource handed to the base class when it builds the dialog.
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        // Returns true to the base class's cancel hook. How that flag is applied is decided in
        // AbsDialogFragment.
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        // Edits the window's current attributes in place and writes them back, so any attribute
        // not touched here keeps its existing value.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Together with MATCH_PARENT width and WRAP_CONTENT height, this pins the dialog to the
        // bottom edge at full screen width and only as tall as its content.
        params.gravity = Gravity.BOTTOM;
        // The params object must be reassigned to the window. Setting fields alone does not apply
        // the change.
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are the only input channel for the starting selection. The caller is
        // expected to set them with setArguments before the fragment is shown.
        Bundle bundle = getArguments();
        // Without arguments, the method returns before any view is bound or any click listener is
        // attached. The dialog then still appears, but none of its buttons respond, and type stays
        // 0.
        if (bundle == null) {
            return;
        }
        // Falls back to -1 when the bundle lacks the key. For example, an empty Bundle highlights
        // type0 and sets typeName from its label.
        type = bundle.getInt("type", -1);
        // findViewById comes from the base class and looks up views in the inflated dialog layout.
        // The result is cast straight to TextView, so each id must belong to a TextView or one of
        // its subclasses.
        type0 = (TextView) findViewById(R.id.type0);
        type1 = (TextView) findViewById(R.id.type1);
        type2 = (TextView) findViewById(R.id.type2);
        type3 = (TextView) findViewById(R.id.type3);
        type4 = (TextView) findViewById(R.id.type4);
        type5 = (TextView) findViewById(R.id.type5);
        type6 = (TextView) findViewById(R.id.type6);
        type7 = (TextView) findViewById(R.id.type7);
        type8 = (TextView) findViewById(R.id.type8);
        type9 = (TextView) findViewById(R.id.type9);
        type10= (TextView) findViewById(R.id.type10);
        type11 = (TextView) findViewById(R.id.type11);
        cancel = (TextView) findViewById(R.id.cancel);

        // Every button shares this fragment as its listener, and onClick tells them apart by view
        // id. A button left out of this list would never reach onClick.
        type0.setOnClickListener(this);
        type1.setOnClickListener(this);
        type2.setOnClickListener(this);
        type3.setOnClickListener(this);
        type4.setOnClickListener(this);
        type5.setOnClickListener(this);
        type6.setOnClickListener(this);
        type7.setOnClickListener(this);
        type8.setOnClickListener(this);
        type9.setOnClickListener(this);
        type10.setOnClickListener(this);
        type11.setOnClickListener(this);
        cancel.setOnClickListener(this);
       // Passing false paints the highlight for the incoming selection but skips the listener call
       // and the dismiss. Opening the dialog therefore never reports a choice on its own. This
       // call must come after all twelve views are bound.
       handleType(false);
    }


    @Override
    public void onDestroy() {
        // Only delegates to the base class. No listener or view reference is cleared here.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each option id maps to one numeric code. The first button maps to -1 rather than 0, so
        // codes go -1, 1, 2 … 11.
        int id = v.getId();
        // The first button is the "all" choice. Tapping it sets type to -1, and handleType(true)
        // then reports -1 with type0's label.
        if (id==R.id.type0){
            // Assigns the shared field before calling handleType, because handleType chooses its
            // branch from this field, not from the clicked view.
            type = -1;
            handleType(true);
        } else if (id==R.id.type1) {
            // For example, tapping type1 sets type to 1. handleType(true) then highlights type1,
            // copies its trimmed text into typeName, calls onTypeSelect(1, that text) and
            // dismisses.
            type = 1;
            handleType(true);
        } else if (id==R.id.type2) {
            type = 2;
            handleType(true);
        } else if (id==R.id.type3) {
            type = 3;
            handleType(true);
        } else if (id==R.id.type4) {
            type = 4;
            handleType(true);
        } else if (id==R.id.type5) {
            type = 5;
            handleType(true);
        } else if (id==R.id.type6) {
            type = 6;
            handleType(true);
        } else if (id==R.id.type7) {
            type = 7;
            handleType(true);
        } else if (id==R.id.type8) {
            type = 8;
            handleType(true);
        } else if (id==R.id.type9) {
            type = 9;
            handleType(true);
        } else if (id==R.id.type10) {
            type = 10;
            handleType(true);
        } else if (id==R.id.type11) {
            type = 11;
            handleType(true);
        } else if (id == R.id.cancel) {
            // Closes the dialog without touching type, typeName or the listener. The caller
            // receives no callback for a cancel.
            dismiss();
        }
    }

    /**
     * Repaints all twelve buttons so exactly the one matching type is highlighted. It then reads
     * that button's label into typeName and, when immd is true, reports the choice and closes the
     * dialog. The branches are separate ifs, but each tests a different constant, so at most one
     * runs per call. If type matches none (for example 0 or 12), no button is repainted, typeName
     * keeps its previous value, and immd still triggers the callback.
     */
    private void handleType(boolean immd) {
        // Code -1 is the "all" option, shown by type0. Each branch below sets the chosen view to
        // btn_reload with white text and resets every other view to btn_reload3 with color333. A
        // branch has to cover all twelve views because earlier highlights are not cleared anywhere
        // else.
        if (type == -1) {
            // mContext comes from the base class and is used only to resolve color resources
            // through ContextCompat. It must be non-null by the time this method runs.
            type0.setBackgroundResource(R.drawable.btn_reload);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // Every non-selected button is reset explicitly. Without this, a button highlighted by
            // an earlier selection would stay white-on-highlight after another button is chosen.
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            // The label is taken from the view's current text, trimmed of surrounding whitespace,
            // so the reported name follows whatever text the layout shows.
            typeName = type0.getText().toString().trim();
        }
        // Code 1 highlights type1. The pattern is the same for codes 1 to 11: view typeN is
        // highlighted when type equals N.
        if (type == 1) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            // For example, if type1 shows "  Salary ", typeName becomes "Salary".
            typeName = type1.getText().toString().trim();
        }
        // Code 2: only type2 gets the highlighted background and white text.
        if (type == 2) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type2.getText().toString().trim();
        }
        // Code 3: type3 is highlighted, and the other eleven views get the plain background.
        if (type == 3) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type3.getText().toString().trim();
        }
        // Code 4: type4 is highlighted, and its label becomes typeName.
        if (type == 4) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type4.getText().toString().trim();
        }
        // Code 5: type5 is highlighted. For example, the arguments {"type": 5} open the dialog
        // with this button already highlighted.
        if (type == 5) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type5.getText().toString().trim();
        }
        // Code 6: type6 is highlighted.
        if (type == 6) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type6.getText().toString().trim();
        }
        // Code 7: type7 is highlighted.
        if (type == 7) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type7.getText().toString().trim();
        }
        // Code 8: type8 is highlighted.
        if (type == 8) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type8.getText().toString().trim();
        }
        // Code 9: type9 is highlighted.
        if (type == 9) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type9.getText().toString().trim();
        }
        // Code 10: type10 is highlighted.
        if (type == 10) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            type11.setBackgroundResource(R.drawable.btn_reload3);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            typeName = type10.getText().toString().trim();
        }
        // Code 11 is the highest code onClick produces and highlights type11. There is no view for
        // any higher code.
        if (type == 11) {
            type0.setBackgroundResource(R.drawable.btn_reload3);
            type0.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type1.setBackgroundResource(R.drawable.btn_reload3);
            type1.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type2.setBackgroundResource(R.drawable.btn_reload3);
            type2.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type3.setBackgroundResource(R.drawable.btn_reload3);
            type3.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type4.setBackgroundResource(R.drawable.btn_reload3);
            type4.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type5.setBackgroundResource(R.drawable.btn_reload3);
            type5.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type6.setBackgroundResource(R.drawable.btn_reload3);
            type6.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type7.setBackgroundResource(R.drawable.btn_reload3);
            type7.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type8.setBackgroundResource(R.drawable.btn_reload3);
            type8.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type9.setBackgroundResource(R.drawable.btn_reload3);
            type9.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type10.setBackgroundResource(R.drawable.btn_reload3);
            type10.setTextColor(ContextCompat.getColor(mContext, R.color.color333));
            type11.setBackgroundResource(R.drawable.btn_reload);
            type11.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            // After this line typeName always describes the button just highlighted, which is the
            // pair the listener receives.
            typeName = type11.getText().toString().trim();
        }
        // True only on the click path; the initial paint from onActivityCreated passes false.
        if (immd){
            // Sends the numeric code and the trimmed label together. The listener must already be
            // set, since there is no null check before this call.
            mActionListener.onTypeSelect(type,typeName);
            // Dismisses after the callback returns, so the listener runs while the dialog is still
            // showing.
            dismiss();
        }
    }


    /**
     * Replaces any earlier listener. Only the most recent one is called by handleType.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Callback for a confirmed choice. It receives a code of -1 or 1 to 11 and the label text of
     * the button that was tapped.
     */
    public interface ActionListener {
        void onTypeSelect(int type, String name);
    }
}
