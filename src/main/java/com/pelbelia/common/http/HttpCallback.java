/*
 * Turns every API reply into a checked callback. OkGo calls convertResponse to parse the body into
 * a JsonBean, then onSuccess checks the outer ret, the inner data and the 700 login code before it
 * calls the subclass's onSuccess(code, msg, info). Transport failures go through
 * onError(Response), which logs, toasts and then calls the no-arg onError(). An optional loading
 * dialog is shown in onStart and closed in onFinish, so subclasses that want one override both
 * showLoadingDialog and createLoadingDialog.
 */
package com.pelbelia.common.http;

import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;
import com.pelbelia.common.R;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;

public abstract class HttpCallback extends AbsCallback<JsonBean> {

    /**
     * Created in onStart only when showLoadingDialog returns true, and closed in onFinish.
     */
    private Dialog mLoadingDialog;

    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
        // Runs on OkGo's worker thread; the body is read as text once and parsed into a JsonBean
        // by fastjson.
        return JSON.parseObject(response.body().string(), JsonBean.class);
    }

    @Override
    public void onStart(Request<JsonBean, ? extends Request> request) {
        // Bridges OkGo's hook to the no-arg onStart, so subclasses can override it without the
        // request type.
        onStart();
    }

    public void onStart() {
        if (showLoadingDialog()) {
            mLoadingDialog = createLoadingDialog();
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        JsonBean bean = response.body();
        // Three envelope checks: a null bean, a ret other than 200, or null data each log and call
        // onError() with no toast.
        if (bean == null) {
            L.e("服务器返回值异常--->bean = null");
            onError();
            return;
        }
        if (bean.getRet() != 200) {
            L.e("服务器返回值异常--->ret: " + bean.getRet() + " msg: " + bean.getMsg());
            onError();
            return;
        }
        Data data = bean.getData();
        if (data == null) {
            L.e("服务器返回值异常--->data = null");
            onError();
            return;
        }
        // For code 700 with login handling on, the subclass hook runs first and then routing uses
        // the server msg, and onSuccess is skipped. If isUseLoginInvalid returns false, 700
        // reaches onSuccess like any other code.
        if (data.getCode() == 700 && isUseLoginInvalid()) {
            onLoginInvalid();
            RouteUtil.forwardLoginInvalid(data.getMsg());
            return;
        }
        // info is never null here, because a missing array becomes an empty one, so checking
        // info.length is enough.
        onSuccess(data.getCode(), data.getMsg(), data.getInfo() == null ? new String[0] : data.getInfo());
    }

    public abstract void onSuccess(int code, String msg, String[] info);

    @Override
    public void onError(Response<JsonBean> response) {
        // Transport failures show the shared load-failure toast; envelope errors above do not.
        Throwable t = response.getException();
        L.e("网络请求错误---->" + t);
        ToastUtil.show(WordUtil.getString(R.string.load_failure));
        onError();
    }

    /**
     * Does nothing by default; both transport and envelope failures end here.
     */
    public void onError() {
    }

    @Override
    public void onFinish() {
        // OkGo calls onFinish after success or error, so a dialog that was shown is closed either
        // way.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onLoginInvalid() {
    }

    /**
     * Defaults to true, so every callback gets login-invalid handling unless it opts out.
     */
    public boolean isUseLoginInvalid() {
        return true;
    }

    /**
     * Defaults to null, so nothing shows unless this and showLoadingDialog are both overridden.
     */
    public Dialog createLoadingDialog() {
        return null;
    }

    public boolean showLoadingDialog() {
        return false;
    }
}
