/*
 * Adapts greeting phrases to a list that begins with one fixed extra view at position 0, so every
 * phrase sits one position below its index in mList. getItemViewType marks position 0 with HEAD,
 * onCreateViewHolder hands out the single pre-inflated view for it, and the payload overload of
 * onBindViewHolder binds phrase rows with index position - 1. Row taps go through one listener
 * that reads the stored index back from the view tag and passes the bean to the registered item
 * click listener.
 */
package com.pelbelia.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.HelloWordsBean;
import com.pelbelia.im.R;

import java.util.List;

/**
 * 打招呼列表
 */
public class HelloAdapter extends RefreshAdapter<HelloWordsBean> {
    /**
     * Inflated once without a parent, so it needs explicit LayoutParams; getHeadView exposes this
     * same instance to callers.
     */
    private final View mHeadView;
    private View.OnClickListener mOnClickListener;
    /**
     * Negative, so it cannot clash with the 0 used for phrase rows.
     */
    private static final int HEAD = -1;


    public HelloAdapter(Context context) {
        super(context);
        mHeadView = mInflater.inflate(R.layout.hello_footer, null);
        mHeadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    int position = (int) obj;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            }
        };
    }
    public View getHeadView(){
        return mHeadView;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == HEAD) {
            View headView = mHeadView;
            // The single view may still be attached through an earlier holder; it is detached
            // first because a View can have only one parent.
            ViewParent oldParent = headView.getParent();
            if(oldParent != null) {
                ((ViewGroup)oldParent).removeView(headView);
            }
            HeadVh headVh = new HeadVh(headView);
            // Kept out of the recycled pool, since it wraps the one shared view.
            headVh.setIsRecyclable(false);
            return headVh;
        }else {
            return new Vh(mInflater.inflate(R.layout.item_chat_hello, parent, false));
        }
    }

    /**
     * Left empty: RecyclerView binds through the payload overload below, which does the work.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
    }

    @Override
    public int getItemCount() {
        // One more than the phrase count, to make room for the head view; an empty list still
        // shows it.
        return  mList.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List payloads) {
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        // HeadVh is skipped; for rows the position is shifted by one, e.g. adapter position 3
        // binds mList index 2.
        if(vh instanceof HelloAdapter.Vh) {
            ((Vh) vh).setData(mList.get(position - 1), position - 1, payload);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return HEAD;
        }else {
            return 0;
        }
    }

    class Vh extends RecyclerView.ViewHolder {

        private final TextView content;


        public Vh(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(HelloWordsBean bean, int position, Object payload) {
            // A partial update with a payload leaves the row as it is; only a full bind sets the
            // tag and text, and the tag holds the mList index, not the adapter position.
            if (payload == null) {
                itemView.setTag(position);
                content.setText(bean.getContent());
            }
        }
    }

    class HeadVh extends RecyclerView.ViewHolder {
        public HeadVh(@NonNull View itemView) {
            super(itemView);
        }
    }
}
