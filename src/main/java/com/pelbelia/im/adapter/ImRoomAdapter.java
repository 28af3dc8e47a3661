/*
 * Feeds a RecyclerView with one chat conversation. Position 0 is always a fixed header view, and
 * positions 1..n map to mList entries 0..n-1. Each entry is drawn as a time row, or as a left or
 * right bubble depending on who sent it. New messages are appended and the list is scrolled to the
 * end; your own messages are also sent through ImMessageUtil. Voice playback state lives in
 * mPlayingBean, which Vh clicks set and stopVoiceAnim clears, and every change rebinds the whole
 * list so that only one row shows as playing.
 */
package com.pelbelia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.im.R;
import com.pelbelia.im.bean.ImMessageBean;
import com.pelbelia.im.custom.MyImageView;
import com.pelbelia.im.utils.ImDateUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.im.utils.ImTextRender;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表, 第 0 行是对方资料卡
 */
public class ImRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * HEAD, LEFT and RIGHT must stay distinct from ImMessageBean.TYPE_TIME, because that constant
     * doubles as the time-row view type.
     */
    private static final int HEAD = -1;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private final Context mContext;
    private final String mToUid;
    private final UserBean mToUser;
    private final LayoutInflater mInflater;
    private final View mHeadView;
    /**
     * Holds messages only; the header is not in this list, so adapter position equals list index
     * plus one.
     */
    private final List<ImMessageBean> mList = new ArrayList<>();
    /**
     * Set when attached; it is null before that, so scrollToBottom does nothing until then.
     */
    private RecyclerView mRecyclerView;
    private ActionListener mActionListener;
    /**
     * The voice message now playing, compared by identity; null when nothing plays.
     */
    private ImMessageBean mPlayingBean;

    public ImRoomAdapter(Context context, String toUid, UserBean toUser, boolean isCustomService) {
        mContext = context;
        mToUid = toUid;
        mToUser = toUser;
        mInflater = LayoutInflater.from(context);
        // Inflated once and reused for every header holder.
        mHeadView = mInflater.inflate(R.layout.view_chat_head, null);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty list still reports a count of 1.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        }
        // Offset by one for the header: with 3 messages, position 3 reads mList.get(2).
        ImMessageBean bean = mList.get(position - 1);
        return bean.getType() == ImMessageBean.TYPE_TIME ? ImMessageBean.TYPE_TIME : bean.isFromSelf() ? RIGHT : LEFT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            // A view can have only one parent, so the shared header is detached from any earlier
            // holder before it is wrapped again.
            if (mHeadView.getParent() != null) {
                ((ViewGroup) mHeadView.getParent()).removeView(mHeadView);
            }
            RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(mHeadView) {
            };
            // Kept out of the recycle pool so the single header view is never handed to another
            // position.
            vh.setIsRecyclable(false);
            return vh;
        }
        if (viewType == ImMessageBean.TYPE_TIME) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_chat_time, parent, false)) {
            };
        }
        return new Vh(mInflater.inflate(viewType == RIGHT ? R.layout.item_chat_right : R.layout.item_chat_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // The header has nothing to bind.
        if (position == 0) {
            return;
        }
        ImMessageBean bean = mList.get(position - 1);
        // Any other holder past position 0 is a time row, so that layout's root must be a
        // TextView.
        if (vh instanceof Vh) {
            ((Vh) vh).setData(bean);
        } else {
            ((TextView) vh.itemView).setText(ImDateUtil.getTimestampString(bean.getTime()));
        }
    }

    public void refreshList(List<ImMessageBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * 收到的消息
     */
    public void insertItem(ImMessageBean bean) {
        mList.add(bean);
        // The new message sits at index size-1, which is adapter position size because of the
        // header.
        notifyItemInserted(mList.size());
        scrollToBottom();
    }

    /**
     * 自己的消息: 显示并发出, 失败时标出
     */
    public void insertSelfItem(final ImMessageBean bean) {
        insertItem(bean);
        // The bubble shows before the send finishes. On failure the flag is set and the list is
        // rebound so the fail marker appears.
        ImMessageUtil.getInstance().sendMessage(mToUid, bean, new CommonCallback<Boolean>() {
            @Override
            public void callback(Boolean success) {
                if (!success) {
                    bean.setSendFail(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 清空聊天记录
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
        // Clears the view first, then the stored history for this peer.
        ImMessageUtil.getInstance().removeAllMessage(mToUid);
    }

    /**
     * 消息被撤回
     */
    public void onPromptMessage(String msgId) {
        notifyDataSetChanged();
    }

    public File getChatImageFile(ImMessageBean bean) {
        // Only valid for image messages; time rows have no raw message.
        return new File(bean.getTimRawMessage().getImageElem().getPath());
    }

    public void scrollToBottom() {
        if (mRecyclerView != null) {
            // The last position is the newest message, or the header when the list is empty.
            mRecyclerView.scrollToPosition(getItemCount() - 1);
        }
    }

    public void stopVoiceAnim() {
        if (mPlayingBean != null) {
            // Rebinds so the playing row switches back to its normal voice text.
            mPlayingBean = null;
            notifyDataSetChanged();
        }
    }

    public void release() {
        // Drops the listener so later clicks return early.
        mActionListener = null;
        mPlayingBean = null;
    }

    /**
     * Holder for one message bubble; the same class serves both the left and right layouts.
     */
    class Vh extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final RoundedImageView mAvatar;
        private final TextView mText;
        private final TextView mVoice;
        private final TextView mFail;
        private final MyImageView mImg;
        private ImMessageBean mBean;

        Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mText = itemView.findViewById(R.id.text);
            mVoice = itemView.findViewById(R.id.voice);
            // May be null when a layout has no fail view, which setData checks. The image and
            // voice views are required, since listeners are set on them here.
            mFail = itemView.findViewById(R.id.fail);
            mImg = itemView.findViewById(R.id.img);
            mImg.setOnClickListener(this);
            mVoice.setOnClickListener(this);
        }

        void setData(ImMessageBean bean) {
            mBean = bean;
            UserBean me = CommonAppConfig.getInstance().getUserBean();
            // Your own messages use the logged-in user's avatar, or null if there is none; other
            // messages use mToUser's avatar.
            ImgLoader.display(mContext, bean.isFromSelf() ? (me != null ? me.getAvatar() : null) : mToUser.getAvatar(), mAvatar);
            V2TIMMessage msg = bean.getTimRawMessage();
            // A locally revoked message gets type 0, which matches no branch below. It therefore
            // shows as summary text with the image and voice views hidden.
            int type = msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED ? 0 : bean.getType();
            mText.setVisibility(type == ImMessageBean.TYPE_IMAGE || type == ImMessageBean.TYPE_VOICE ? View.GONE : View.VISIBLE);
            mImg.setVisibility(type == ImMessageBean.TYPE_IMAGE ? View.VISIBLE : View.GONE);
            mVoice.setVisibility(type == ImMessageBean.TYPE_VOICE ? View.VISIBLE : View.GONE);
            if (type == ImMessageBean.TYPE_TEXT) {
                mText.setText(ImTextRender.renderChatMessage(msg.getTextElem().getText()));
            } else if (type == ImMessageBean.TYPE_IMAGE) {
                File file = getChatImageFile(bean);
                mImg.setImage(file, bean);
                ImgLoader.display(mContext, file, mImg);
            } else if (type == ImMessageBean.TYPE_VOICE) {
                // The duration fills the string's format argument; the playing text is chosen by
                // an identity check against mPlayingBean.
                mVoice.setText(mContext.getString(bean == mPlayingBean ? R.string.im_voice_playing : R.string.im_voice,
                        msg.getSoundElem().getDuration()));
            } else if (type == ImMessageBean.TYPE_LOCATION) {
                mText.setText("[位置] " + msg.getLocationElem().getDesc());
            } else {
                mText.setText(ImMessageUtil.getMessageSummary(msg));
            }
            if (mFail != null) {
                mFail.setVisibility(bean.isSendFail() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mActionListener == null) {
                return;
            }
            if (v == mImg) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Passes the image's on-screen top-left corner in pixels.
                mActionListener.onImageClick(mImg, location[0], location[1]);
            } else if (mBean == mPlayingBean) {
                stopVoiceAnim();
                mActionListener.onVoiceStopPlay();
            } else {
                // Switching to a new message rebinds all rows, so the previous one loses its
                // playing text.
                mPlayingBean = mBean;
                notifyDataSetChanged();
                mActionListener.onVoiceStartPlay(new File(mBean.getTimRawMessage().getSoundElem().getPath()));
            }
        }
    }

    public interface ActionListener {
        void onImageClick(MyImageView imageView, int x, int y);

        void onVoiceStartPlay(File file);

        void onVoiceStopPlay();
    }
}
