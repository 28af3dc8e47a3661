/*
 * Shows up to maxPic upload pictures in a RecyclerView, with an optional trailing "add" slot, and
 * forwards every click to an OnNineGridViewListener. getItemCount adds one slot past the data
 * while the add button is on and the limit is not reached. getItem returns a fresh empty
 * UploadBean for that extra position, so onBind's null check lets it through. showItem sizes each
 * cell to 90dp, then wires either the add slot or the picture's display, click, long-press and
 * delete handlers.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.BaseRecyclerViewAdapter;
import com.pelbelia.common.adapter.OnNineGridViewListener;
import com.pelbelia.common.upload.UploadBean;
import com.pelbelia.common.utils.DensityUtils;
import com.pelbelia.main.R;

public class PhotoPublishAdapter2 extends BaseRecyclerViewAdapter<UploadBean> {


    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnNineGridViewListener mListener;
    private boolean isNeedAddBtn = true;
    /**
     * Defaults to one picture until setMaxPic is called.
     */
    private int maxPic = 1;



    public void setNeedAddBtn(boolean needAddBtn) {
        isNeedAddBtn = needAddBtn;
    }

    @Override
    public int getItemCount() {
        if(!isNeedAddBtn) return super.getItemCount();
        // extra slot for the "add picture" button until the limit is reached
        if(super.getItemCount() == maxPic){
            return super.getItemCount();
        }else{
            return super.getItemCount()+ 1;
        }
    }

    public PhotoPublishAdapter2(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutView(parent, R.layout.user_avatar_view);
        return new NineGridViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder vh, int position) {
        UploadBean bean = getItem(position);
        if (bean == null) {
            return;
        }
        showItem(((NineGridViewHolder) vh), bean,position);
    }

    private void showItem(final NineGridViewHolder holder, UploadBean data, int position) {

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
        params.width = DensityUtils.dp2px(getContext(),90);
        params.height = DensityUtils.dp2px(getContext(),90);
        // setMargins takes pixels, so the right gap is 10 px rather than 10 dp.
        params.setMargins(0,0,10,0);
        holder.root.setLayoutParams(params);

        // The position equal to the data size is the add slot, which only exists when getItemCount
        // added the extra item.
        if(position == getDataSize()){
            holder.img.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(),R.mipmap.ic_add_pic));
            holder.img.setOnClickListener(v->{
                if (mListener != null) {
                    // Passes how many more pictures may be picked; for example, maxPic 9 with 4
                    // pictures passes 5.
                    mListener.onAddPic(maxPic - getDataSize());
                }
            });
            // A holder recycled from a picture would otherwise long-press that old picture.
            holder.img.setOnLongClickListener(null);
            holder.btnDel.setVisibility(View.GONE);
        }else{
            holder.btnDel.setVisibility(View.VISIBLE);

            if (mListener != null) {
                mListener.onDisplayImg(getContext(), data, holder.img);
            }
            holder.img.setOnClickListener(v -> {
                if (mListener != null) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position, so the index follows later inserts and removals.
                    mListener.onClickPic(data,holder.getAdapterPosition());
                }
            });
            holder.img.setOnLongClickListener(v->{
                if(mListener!=null) mListener.onLongClickPic(holder,data,holder.getAdapterPosition());
                return true;
            });
            holder.btnDel.setOnClickListener(v->{
                if(mListener!=null) mListener.onDeletePic(data,holder.getAdapterPosition());
            });
        }
    }

    public void setOnNineGridViewListener(OnNineGridViewListener listener) {
        mListener = listener;
    }

    public void setMaxPic(int maxPic) {
        this.maxPic = maxPic;
    }

    public int getMaxPic() {
        return maxPic;
    }

    @Override
    public UploadBean getItem(int position) {
        // The empty bean only lets onBind reach showItem; the add branch never reads it.
        if(position == getDataSize()){
            return new UploadBean();
        }else{
            return super.getItem(position);
        }
    }

    /**
     * Caches the picture, delete button and root views of one cell; the private constructor means
     * only the enclosing adapter creates it.
     */
    public static class NineGridViewHolder extends RecyclerView.ViewHolder {

        private final ImageView img;
        private final ImageView btnDel;
        private final RelativeLayout root;

        private NineGridViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            btnDel = itemView.findViewById(R.id.btn_del_img);
            root = itemView.findViewById(R.id.root);
        }
    }
}
