/*
 * Collects a family application (contact name, mobile, family name, anchor count and one image)
 * and sends it to the server. The four text fields and the image list feed handleBtnCreate, which
 * enables the create button only when all of them are filled. Images arrive from the camera
 * through ProcessImageUtil, or from ChooseImageActivity as an ImgEvent on the EventBus, and both
 * paths go through addData under the adapter's cap of one. Pressing create requires the agreement
 * to be ticked, then shows a loading dialog, uploads mUploadList, replaces it with the uploaded
 * entries and posts the first entry's remote URL with the form fields.
 */
package com.pelbelia.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.OnNineGridViewListener;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.upload.FileUploadManager;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.upload.UploadCallback;
import com.pelbelia.common.upload.UploadStrategy;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.dynamic.activity.ChooseImageActivity;
import com.pelbelia.dynamic.dialog.DynamicPubImgPreviewDialog;
import com.pelbelia.dynamic.event.ImgEvent;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.PhotoPublishAdapter2;
import com.pelbelia.main.http.MainHttpUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：添加家族
 */
public class CreateFamilyActivity extends AbsActivity implements View.OnClickListener {

    private EditText editName;
    private EditText editMobile;
    private EditText editFamilyName;
    private EditText editAnchorCount;
    private TextView btnCreate;
    private LinearLayout xieyiView;
    /**
     * Only a visual marker: onClick swaps its background to mirror agree, and it takes no clicks
     * itself.
     */
    private View  checkbox;
    private TextView xieyi;

    /**
     * Toggled by taps on xieyiView. Create is refused while this is false, whatever the button's
     * enabled state is.
     */
    private boolean agree = false;

    /**
     * Camera results come back through the callback set in main, which passes them to addData.
     */
    private ProcessImageUtil mImageUtil;
    /**
     * Built on the first create press and reused after that. It is closed by each upload failure
     * branch or by the create request's onFinish.
     */
    private Dialog mLoading;
    /**
     * Built on the first chooseImage call and reused for later add taps.
     */
    private Dialog mChooseImageDialog;
    //上传
    private UploadStrategy mUploadStrategy;

    /**
     * Capped at one picture in initRecyclerView, so the strip holds at most one image.
     */
    private PhotoPublishAdapter2 mAdapter;

    private RecyclerView recyclerView;

    /**
     * Shared by the form and the adapter. handleBtnCreate reads it, addData and onDeletePic change
     * it, and a successful upload replaces it with the list the upload returns.
     */
    private List<UploadBean> mUploadList = new ArrayList<>();

    // 家族协议URL
    private String familyAgreementUrl;

    /**
     * Passes the agreement page address as the familyAgreementUrl extra. main reads it back and
     * the xieyi link opens it.
     */
    public static void forward(Context context,String familyAgreementUrl) {
        Intent intent = new Intent(context, CreateFamilyActivity.class);
        intent.putExtra("familyAgreementUrl",familyAgreementUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_family;
    }

    @Override
    protected void main() {
        // Null when the starting intent carried no such extra.
        familyAgreementUrl = getIntent().getStringExtra("familyAgreementUrl");
        // A single watcher serves all four fields, so a change in any of them re-evaluates the
        // button after each edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                handleBtnCreate();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        editName = findViewById(R.id.editName);
        editMobile = findViewById(R.id.editMobile);
        editFamilyName = findViewById(R.id.editFamilyName);
        editAnchorCount = findViewById(R.id.editAnchorCount);
        btnCreate = findViewById(R.id.btn_create);
        xieyiView = findViewById(R.id.xieyiView);
        checkbox = findViewById(R.id.checkbox);
        xieyi = findViewById(R.id.xieyi);
        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal layout so the image slot and its add button sit in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        editName.addTextChangedListener(textWatcher);
        editMobile.addTextChangedListener(textWatcher);
        editFamilyName.addTextChangedListener(textWatcher);
        editAnchorCount.addTextChangedListener(textWatcher);

        btnCreate.setOnClickListener(this);
        xieyiView.setOnClickListener(this);
        xieyi.setOnClickListener(this);

        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            // A camera result is wrapped in a one-item list so it goes through the same capped
            // addData path as album picks. A null file adds nothing.
            @Override
            public void onSuccess(File file) {
                if (file == null) {
                    return;
                }
                List<UploadBean> list = new ArrayList<>();
                list.add(new UploadBean(file));
                addData(list);
            }

            @Override
            public void onFailure() {

            }
        });

        // The adapter has to exist before any image arrives, because addData returns without
        // adding anything while mAdapter is null.
        initRecyclerView();
        // Registered here and unregistered in onDestroy, so onSelectImg receives ImgEvent only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Enables create only when every field is non-blank after trimming and at least one image is
     * listed. For example, a name made only of spaces trims to empty and keeps the button
     * disabled. It runs on every edit and after each image add or delete.
     */
    private void handleBtnCreate(){
        String strName = editName.getText().toString().trim();
        String mobile = editMobile.getText().toString().trim();
        String strFamilyName = editFamilyName.getText().toString().trim();
        String count = editAnchorCount.getText().toString().trim();
        if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(strFamilyName) && !TextUtils.isEmpty(count) && !mUploadList.isEmpty()){
            btnCreate.setEnabled(true);
        }else{
            btnCreate.setEnabled(false);
        }
    }

    private void initRecyclerView() {
        mAdapter = new PhotoPublishAdapter2(this);
        // With a cap of one, addData keeps at most a single image, and doSubmit sends only index
        // 0.
        mAdapter.setMaxPic(1);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mUploadList);
        mAdapter.setOnNineGridViewListener(new OnNineGridViewListener() {
            @Override
            public void onDeletePic(UploadBean picInfo, int position) {
                // Removing an image changes the count, so the button state is checked again before
                // the adapter is refreshed.
                mUploadList.remove(position);
                handleBtnCreate();
                mAdapter.setData(mUploadList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickPic(UploadBean picInfo, int position) {
                DynamicPubImgPreviewDialog dynamicLookImgDialogFragment = new DynamicPubImgPreviewDialog();
                Bundle bundle = new Bundle();

                // Builds preview URIs in list order. Local files use their image URI and uploaded
                // entries parse their remote URL; position picks which one the preview opens on.
                ArrayList<Uri> list = new ArrayList<>();
                for (UploadBean uploadBean : mUploadList) {
                    if (uploadBean.hasFile()) {
                        list.add(uploadBean.getImageUri());
                    } else {
                        list.add(Uri.parse(uploadBean.getRemoteAccessUrl()));
                    }
                }

                bundle.putInt("img_pos", position);
                bundle.putParcelableArrayList("img_list", list);
                dynamicLookImgDialogFragment.setArguments(bundle);
                dynamicLookImgDialogFragment.show(getSupportFragmentManager(), "DynamicLookImgDialogFragment");
            }

            @Override
            public void onLongClickPic(RecyclerView.ViewHolder holder, UploadBean picInfo, int position) {

            }

            @Override
            public void onAddPic(int position) {
                addBut();
            }

            @Override
            public void onDisplayImg(Context context, UploadBean data, ImageView imageView) {
                // Entries that have a remote URL load from it, and all others load from their
                // local origin file. Disk caching is off in both cases.
                String imgUrl = data.getRemoteAccessUrl();
                if (imgUrl != null){
                    Glide.with(context).load(data.getRemoteAccessUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
                }else{
                    Glide.with(context).load(data.getOriginFile()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(imageView);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.btn_create){
            // The agreement is checked here because handleBtnCreate enables the button without
            // looking at agree.
            if (!agree){
                ToastUtil.show("请先同意公会协议书");
                return;
            }
            if (mLoading == null) {
                mLoading = DialogUitl.loadingDialog(mContext);
            }
            mLoading.show();
            uploadFile();
        } else if (vid == R.id.xieyiView) {
            // Each tap flips the state, and the checkbox background follows it.
            agree = !agree ;
            checkbox.setBackgroundResource(agree ? R.mipmap.icon_create_family_checked : R.drawable.check_box_unchecked);
        } else if (vid == R.id.xieyi) {
           WebViewActivity.forward(mContext, familyAgreementUrl);
        }
    }

    /**
     * Fetches the upload strategy asynchronously, uploads mUploadList, then submits. doSubmit runs
     * only on a successful upload with a non-empty returned list. A failed upload closes the loading
     * dialog and says so; otherwise the dialog stays until the create request is answered.
     */
    private void uploadFile() {
        L.e("CreateFamilyActivity","上传图片开始--------->");
        FileUploadManager.getInstance().createUploadImpl(mContext, new CommonCallback<UploadStrategy>() {
            @Override
            public void callback(UploadStrategy uploadImpl) {
                // A null strategy means there is no upload method to use, so the dialog is closed
                // and nothing is uploaded.
                if (uploadImpl == null) {
                    mLoading.dismiss();
                    ToastUtil.show(WordUtil.getString(R.string.upload_type_error));
                    return;
                }
                mUploadStrategy = uploadImpl;
                mUploadStrategy.upload(mUploadList, false, new UploadCallback() {
                    @Override
                    public void onFinish(List<UploadBean> list, boolean result) {
                        if (result) {
                            L.e("CreateFamilyActivity","上传图片完成---------> "+result);
                            if (list == null || list.isEmpty()) {
                                mLoading.dismiss();
                                ToastUtil.show("文件上传失败，请重试");
                                return;
                            }
                            // Entries returned without an access URL get one derived from their
                            // remote file name by getPrefixUrl, so doSubmit has a value to send.
                            for (UploadBean uploadBean : list) {
                                Log.d("CreateFamilyActivity","上传图片完成---------->" + uploadBean.getRemoteAccessUrl());
                                if (TextUtils.isEmpty(uploadBean.getRemoteAccessUrl())) {
                                    uploadBean.setRemoteAccessUrl(getPrefixUrl(uploadBean.getRemoteFileName()));
                                }
                                Log.d("CreateFamilyActivity","上传图片完成---------->" + uploadBean.getRemoteFileName());
                            }
                            // The returned list replaces mUploadList so doSubmit reads the
                            // uploaded entry at index 0.
                            mUploadList = list;
                            doSubmit();
                        } else {
                            mLoading.dismiss();
                            ToastUtil.show("文件上传失败，请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the four fields again at submit time, so any edits made during the upload are the ones
     * sent. Only the first list entry's URL is posted, which matches the one-image cap.
     */
    private void doSubmit() {
        String strName = editName.getText().toString().trim();
        String mobile = editMobile.getText().toString().trim();
        String strFamilyName = editFamilyName.getText().toString().trim();
        String count = editAnchorCount.getText().toString().trim();

        MainHttpUtil.createNewFamily(
                strFamilyName,
                strName,
                mobile,
                count,
                mUploadList.get(0).getRemoteAccessUrl(), // 一个文件上传的处理
                new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Code 0 means success and closes the screen. The server message is toasted once
                // in either case.
                if (code == 0){
                    ToastUtil.show(msg);
                    finish();
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onFinish() {
                // Runs after the request whatever its result, and closes the loading dialog shown
                // in onClick.
                mLoading.dismiss();
            }
        });
    }

    /**
     * Turns a remote file name into the value stored as its access URL. Empty input gives an empty
     * string, and an oss_ prefix is stripped, so oss_a.jpg gives a.jpg. Names starting with qiniu_
     * or aws_ pass through unchanged. Any other text that is not a URL is returned as it is.
     */
    private String getPrefixUrl(String completeUrl) {
        if (TextUtils.isEmpty(completeUrl)) {
            return "";
        }
        if (completeUrl.startsWith("oss_")) {
            return completeUrl.substring(4);
        }

        if (completeUrl.startsWith("qiniu_") || completeUrl.startsWith("aws_")) {
            return completeUrl;
        }
        if (completeUrl.contains("http://") || completeUrl.contains("https://")) {
            if (completeUrl.contains("images.example") || completeUrl.contains("aliyuncs.com")) {
                int queryIndex = completeUrl.indexOf('?');
                String withoutQuery = queryIndex >= 0 ? completeUrl.substring(0, queryIndex) : completeUrl;
                try {
                    String path = URI.create(withoutQuery).getPath();
                    if (path != null) {
                        if (path.startsWith("/")) {
                            path = path.substring(1);
                        }
                        if (!TextUtils.isEmpty(path)) {
                            if (path.startsWith("oss_")) {
                                return path.substring(4);
                            }
                            return path;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            int lastIndex = completeUrl.lastIndexOf(".");
            String tempStr = completeUrl;
            if (lastIndex >= 0) {
                int endIndex = Math.min(completeUrl.length(), lastIndex + 4);
                tempStr = completeUrl.substring(0, endIndex);
            }
            String fileName = tempStr.substring(tempStr.lastIndexOf("/") + 1);
            // Only URLs that pass one of these two host checks are rewritten to aws_ or qiniu_
            // plus the file name. Any other URL is returned whole, query included.
            if (completeUrl.contains("amazonaws.com")) {
                completeUrl = "aws_" + fileName;
            } else if (completeUrl.contains("qiniu")) {
                completeUrl = "qiniu_" + fileName;
            }
            L.e("CreateFamilyActivity","getPrefixUrl--->tempStr-->" + tempStr + " ---fileName--->" + completeUrl);

        }
        return completeUrl;

    }


    /**
     * The camera option goes straight to ProcessImageUtil. The album option first asks for storage
     * permissions and, if they are granted, opens ChooseImageActivity with the current image
     * count; its picks come back through onSelectImg.
     */
    public void chooseImage() {
        if (mChooseImageDialog == null) {
            mChooseImageDialog = DialogUitl.getStringArrayDialog(mContext, new
                    Integer[]{
                    R.string.camera,
                    R.string.alumb
            }, true, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    if (tag == R.string.camera) {
                        mImageUtil.getImageByCamera(true);
                    } else {
                        if (mImageUtil != null) {
                            mImageUtil.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, new CommonCallback<Boolean>() {
                                @Override
                                public void callback(Boolean result) {
                                    if (result) {
                                        ChooseImageActivity.forward(mContext, mUploadList.size());
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        mChooseImageDialog.show();
    }


    /**
     * Returns a new empty list when mUploadList is null, so callers can take its size directly.
     */
    public List<UploadBean> getPicData() {
        if (mUploadList == null) {
            return new ArrayList<>();
        }
        return mUploadList;
    }

    /**
     * Called from the adapter's add slot, and opens the camera or album chooser.
     */
    public void addBut() {
        int maxPic = mAdapter.getMaxPic();
        int size = getPicData().size();
        chooseImage();
    }

    /**
     * The EventBus annotation delivers this on the main thread, so the adapter can be updated
     * directly. Null or empty picks are dropped before addData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectImg(final ImgEvent e) {
        if (e.getImgBeanList() == null) {
            return;
        }
        if (e.getImgBeanList().isEmpty()) {
            return;
        }
        addData(e.getImgBeanList());
    }
    /**
     * Adds only as many items as fit under the cap, taken from the front of picList. For example,
     * with a cap of 1 and one image already listed, picSize is 1 - 1 = 0 and nothing is added.
     * With an empty list and two picks, picSize is 1.
     */
    public void addData(List<UploadBean> picList) {
        if (mAdapter == null) {
            return;
        }
        int picSize;
        if (picList.size() + mUploadList.size() > mAdapter.getMaxPic()) {
            picSize = mAdapter.getMaxPic() - mUploadList.size();
        } else {
            picSize = picList.size();
        }
        for (int i = 0; i < picSize; i++) {
            mUploadList.add(picList.get(i));
        }
        // The count may have changed, so the button state is checked again before the adapter is
        // refreshed.
        handleBtnCreate();
        mAdapter.setData(mUploadList);
        mAdapter.notifyDataSetChanged();
    }
}
