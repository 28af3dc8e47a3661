/*
 * Lets the user submit an anchor verification made of one cover image and a grid of further
 * images, and shows the current review state. main wires the cover view and the grid adapter to
 * chooseImage, which stores the target in mTargetPositon so the ProcessImageUtil callback knows
 * whether a picked file goes to the cover bean or to a grid item; main then loads the saved state
 * through getAuthStatus. submit uploads only entries that hold a local file and copies the
 * returned remote names back onto the original beans, and doSubmit sends the cover name with the
 * comma-joined grid names. The loading dialog opened in submit is closed on each failure branch
 * and when the final request finishes.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.upload.UploadCallback;
import com.pelbelia.common.upload.UploadStrategy;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.AuthImageAdapter;
import com.pelbelia.main.custom.UploadImageView;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.one.http.OneHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播认证
 */

public class AnchorAuthActivity extends AbsActivity implements View.OnClickListener {

    private TextView mBtnSubmit;
    private UploadImageView mBtnPhoto;
    private AuthImageAdapter mAdapter;
    private Dialog mDialog;
    private ProcessImageUtil mImageUtil;
    /**
     * A value of -1 means the cover; any other value is an adapter position in the grid.
     */
    private int mTargetPositon;//点击的图片位置
    private UploadBean mPhotoUploadBean;//封面的UploadBean

    /**
     * Creates the cover bean on first use and then returns the same instance each time; the cover
     * view, the picker callback, getAuthStatus, submit and doSubmit all share it.
     */
    private UploadBean getPhotoUploadBean() {
        if (mPhotoUploadBean == null) {
            mPhotoUploadBean = new UploadBean();
        }
        return mPhotoUploadBean;
    }


    public static void forward(Context context) {
        context.startActivity(new Intent(context, AnchorAuthActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anchor_auth;
    }

    @Override
    protected void main() {
        setTitle(WordUtil.getString(R.string.title_002));
        mBtnPhoto = findViewById(R.id.btn_photo);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {
            }

            @Override
            public void onSuccess(File file) {
                // A null file leaves both the cover and the grid unchanged.
                if (file == null) {
                    return;
                }
                // The stored target decides where the file goes. For the cover, the file is set on
                // the shared bean and the view is redrawn from it; otherwise the adapter item at
                // that position is updated.
                if (mTargetPositon == -1) {
                    UploadBean bean = getPhotoUploadBean();
                    bean.setOriginFile(file);
                    if(mBtnPhoto!=null){
                        mBtnPhoto.showImageData(bean);
                    }
                } else {
                    if (mAdapter != null) {
                        mAdapter.updateItem(mTargetPositon, file);
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });

        mBtnPhoto.setActionListener(new UploadImageView.ActionListener() {
            @Override
            public void onAddClick(UploadImageView uploadImageView) {
                chooseImage(-1);
            }

            @Override
            public void onDelClick(UploadImageView uploadImageView) {
                if(mBtnPhoto!=null){
                    UploadBean bean = getPhotoUploadBean();
                    // Deleting the cover empties the shared bean in place, so submit's isEmpty
                    // check rejects the form until a new image is chosen.
                    bean.setEmpty();
                    mBtnPhoto.showImageData(bean);
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A three-column vertical grid; the decoration only adds item offsets and draws nothing.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 10, 0);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        recyclerView.addItemDecoration(itemDecoration);
        mAdapter = new AuthImageAdapter(this);
        mAdapter.setActionListener(new AuthImageAdapter.ActionListener() {
            @Override
            public void onAddClick(int position) {
                chooseImage(position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // The saved state is requested after the adapter is attached, because its response fills
        // mAdapter and mBtnPhoto.
        getAuthStatus();
    }

    /**
     * position为-1时,选中的是封面图
     */
    public void chooseImage(int position) {
        // The position is stored in a field because the dialog and the picker report back later
        // and read it from there.
        mTargetPositon = position;
        // A grid slot offers camera or album through a dialog whose tags are the string ids. The
        // boolean passed to the picker is true only when the target is the cover.
        if (position != -1) {
            DialogUitl.getStringArrayDialog(mContext, new Integer[]{R.string.camera, R.string.alumb}, true, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    if (tag == R.string.camera) {
                        mImageUtil.getImageByCamera(mTargetPositon < 0);
                    } else {
                        mImageUtil.getImageByAlumb(mTargetPositon < 0);
                    }
                }
            }).show();
        } else {
            // Here position is -1, so the cover always goes straight to the camera with the flag
            // set to true.
            mImageUtil.getImageByCamera(position < 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        }
    }


    private void submit() {
        UploadBean photo = getPhotoUploadBean();
        // The cover is checked first, then at least one grid entry. Each failure shows its own tip
        // and returns before the loading dialog appears.
        if(photo.isEmpty()){
            ToastUtil.show(R.string.auth_tip_32);
            return;
        }
        if (mAdapter == null || mAdapter.isEmpty()) {
            ToastUtil.show(R.string.auth_tip_33);
            return;
        }
        showLoading();
        // Each local file is wrapped in a new bean of type 1 whose tag points back at its source
        // bean, so results can be copied back after the upload. Beans that hold only a remote
        // name, such as those restored by getAuthStatus, are skipped.
        final List<UploadBean> needUploadList = new ArrayList<>();
        if(photo.hasFile()){
            UploadBean bean = new UploadBean();
            bean.setTag(photo);
            bean.setType(1);
            bean.setOriginFile(photo.getOriginFile());
            needUploadList.add(bean);
        }
        if(mAdapter!=null){
            List<UploadBean> list = mAdapter.getList();
            if(list!=null&&list.size()>0){
                for(UploadBean uploadBean:list){
                    if(uploadBean.hasFile()){
                        UploadBean bean = new UploadBean();
                        bean.setTag(uploadBean);
                        bean.setType(1);
                        bean.setOriginFile(uploadBean.getOriginFile());
                        needUploadList.add(bean);
                    }
                }
            }
        }
        if(needUploadList.size()>0){//有需要上传的文件
            FileUploadManager.getInstance().createUploadImpl(mContext, new CommonCallback<UploadStrategy>() {
                @Override
                public void callback(UploadStrategy uploadStrategy) {
                    // A null strategy means no uploader was created; loading is closed and an
                    // error toast is shown.
                    if(uploadStrategy==null){
                        hideLoading();
                        ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                        return;
                    }
                    uploadStrategy.upload(needUploadList, false, new UploadCallback() {
                        @Override
                        public void onFinish(List<UploadBean> list, boolean success) {
                            // On success, each result's remote name is written through its tag
                            // onto the cover or grid bean, where doSubmit reads it. On failure
                            // nothing is submitted.
                            if(success){
                                for(UploadBean uploadBean:list){
                                    UploadBean bean=(UploadBean) uploadBean.getTag();
                                    if(bean!=null){
                                        bean.setRemoteFileName(uploadBean.getRemoteFileName());
                                    }
                                }
                                doSubmit();
                            }else{
                                hideLoading();
                                ToastUtil.show("文件上传失败，请重试");
                            }
                        }
                    });
                }
            });
        }else{
            // With nothing new to upload, the names already held from getAuthStatus are sent
            // directly.
            doSubmit();
        }
    }

    /**
     * Reads remote names, not files, so it has to run after any uploads have filled those names
     * in.
     */
    private void doSubmit() {
        String photoFileName = getPhotoUploadBean().getRemoteFileName();
        StringBuilder sBuilderPics = new StringBuilder();
        if (mAdapter != null) {
            List<UploadBean> list = mAdapter.getList();
            if (list != null && list.size() > 0) {
                for (UploadBean uploadBean : list) {
                    String fileName = uploadBean.getRemoteFileName();
                    if (!TextUtils.isEmpty(fileName)) {
                        sBuilderPics.append(fileName).append(",");
                    }
                }
            }
        }

        // Names are joined with commas and the trailing comma is removed. For example, "a.jpg" and
        // "b.jpg" give "a.jpg,b.jpg"; a bean with an empty remote name is left out.
        String imgs = sBuilderPics.toString();
        if (imgs.endsWith(",")) {
            imgs = imgs.substring(0, imgs.length() - 1);
        }
        // The last two arguments are sent as empty strings. Code 0 closes the screen, the server
        // message is shown as a toast in every case, and onFinish hides the loading dialog.
        OneHttpUtil.setAuthorAuth(photoFileName, imgs, "", "", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    finish();
                }
                ToastUtil.show(msg);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }

    /**
     * The dialog is created on demand; because hideLoading drops the reference, each showLoading
     * after a hide builds a new one.
     */
    private void showLoading() {
        if (mDialog == null) {
            mDialog = DialogUitl.loadingDialog(mContext);
        }
        mDialog.show();
    }

    private void hideLoading() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Only the first "auth_info" entry with auth_type "author_auth" is applied, because the loop
     * breaks after handling it.
     */
    private void getAuthStatus() {
        MainHttpUtil.getAuthStatus(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    JSONObject obj = JSON.parseObject(info[0]);
                    JSONArray array = obj.getJSONArray("auth_info");
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if ("author_auth".equals(object.getString("auth_type"))) {
                            int status = object.getIntValue("status");
                            // Status 0 or 1 hides the delete buttons on both the cover and the
                            // grid.
                            boolean edit = status == 0 || status == 1;
                            UploadBean uploadBean = getPhotoUploadBean();
                            uploadBean.setRemoteAccessUrl(object.getString("thumb_format"));
                            uploadBean.setRemoteFileName(object.getString("thumb"));
                            if(mBtnPhoto!=null){
                                mBtnPhoto.showImageData(uploadBean);
                                if(edit){
                                    mBtnPhoto.hideDelBtn();
                                }
                            }
                            JSONArray wallNames = object.getJSONArray("backwall_list");
                            JSONArray wallUrls = object.getJSONArray("backwall_list_format");
                            List<UploadBean> list = new ArrayList<>();
                            // Names and URLs are paired by index up to the length of the shorter
                            // array; with 4 names and 3 URLs, only three beans are built.
                            int size = Math.min(wallNames.size(), wallUrls.size());
                            for (int j = 0; j < size; j++) {
                                UploadBean bean = new UploadBean();
                                bean.setRemoteFileName(wallNames.getString(j));
                                bean.setRemoteAccessUrl(wallUrls.getString(j));
                                list.add(bean);
                            }
                            if (mAdapter != null) {
                                mAdapter.setHideBtnDel(edit);
                                // Only for status -1 or 2, and only when fewer than six images
                                // were loaded, is one empty bean appended; with six or more images
                                // nothing is added.
                                if ((status == -1||status == 2) && list.size() < 6) {
                                    list.add(new UploadBean());
                                }
                                mAdapter.setList(list);
                            }
                            if (mBtnSubmit != null) {
                                // Status 0 shows the verifying text and disables the button, 2
                                // shows the check_fail text but leaves the button enabled, 1 hides
                                // the button, and any other value shows title_010.
                                if (status == 0) {
                                    mBtnSubmit.setText(R.string.video_status_verify);
                                    mBtnSubmit.setEnabled(false);
                                } else if (status == 2) {
                                    mBtnSubmit.setText(R.string.check_fail);
                                } else if (status == 1) {
                                    mBtnSubmit.setVisibility(View.GONE);
                                } else {
                                    mBtnSubmit.setText(R.string.title_010);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if an upload or a request is still pending when the activity
        // is destroyed.
        hideLoading();
    }
}
