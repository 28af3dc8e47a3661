/*
 * Feeds a RecyclerView with one fixed header view at adapter position 0, followed by one card per
 * ChatLiveBean, so each list index is the adapter position minus one. Cards are filled only
 * through the payload-aware onBindViewHolder, and a non-null payload skips the rebind. Clicks on a
 * card, its chat button and its video icon read the list index from the view tag written during
 * binding. They then route to the item listener, to MainActivity.daShan, or to the ActionListener.
 * The app theme picks the card layout, and the price suffix is built once in the constructor.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DensityUtils;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.utils.MainIconUtil;
import com.pelbelia.one.bean.ChatLiveBean;

import java.util.List;

public class MainHomeRenqiAdapter extends RefreshAdapter<ChatLiveBean> {

    /**
     * View type returned for adapter position 0; getItemViewType returns RIGHT for every other
     * position.
     */
    private static final int HEAD = -1;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private ActionListener mActionListener;
    private View mHeadView;
    private boolean isVisibleLargeImg;
    /**
     * The tag is the list index written by setData, not the adapter position; a view with no tag
     * yet is ignored.
     */
    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag != null) {
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        }
    };
    /**
     * Attached to the video icon, so a tap there reports the bean to the ActionListener instead of
     * opening the item.
     */
    private View.OnClickListener mChatClickListener = v -> {
        Object tag = v.getTag();
        if (tag != null) {
            int position = (int) tag;
            ChatLiveBean bean = mList.get(position);
            if (mActionListener != null) {
                mActionListener.onChatClick(bean);
            }
        }
    };
    private Drawable mVideoDrawable;
    private Drawable mVoiceDrawable;
    private String mPriceSuffix;
    private View.OnClickListener mDaShanClickListener;

    /**
     * notifyDataSetChanged rebinds every row, including the header slot.
     */
    public void setVisibleLargeImg(boolean visibleLargeImg) {
        isVisibleLargeImg = visibleLargeImg;
        notifyDataSetChanged();
    }

    public MainHomeRenqiAdapter(Context context) {
        super(context);
        // Inflated once with no parent, so the same view can move between RecyclerViews; layout
        // params are set by hand because a parentless inflate gives the root none.
        mHeadView = mInflater.inflate(R.layout.item_recommend_head1, null);
        mHeadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mVideoDrawable = ContextCompat.getDrawable(context, R.mipmap.o_main_price_video);
        mVoiceDrawable = ContextCompat.getDrawable(context, R.mipmap.o_main_price_voice);
        // Formatting main_price with an empty argument leaves only the resource's own text, which
        // is appended after price and coin name when labels are built.
        mPriceSuffix = String.format(WordUtil.getString(R.string.main_price), "");
        // This click casts mContext to MainActivity, so the adapter must be created with that
        // activity as context.
        mDaShanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ChatLiveBean bean = mList.get(position);
                if (bean != null) {
                    ((MainActivity) mContext).daShan(bean);
                }
            }
        };
    }

    /**
     * Updates only the first bean whose id matches, then notifies adapter position i + 1 to skip
     * the header; the "payload" argument makes setData skip the visual rebind; an empty toUid does
     * nothing.
     */
    public void onDashanChanged(String toUid, int type) {
        if (!TextUtils.isEmpty(toUid)) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (toUid.equals(mList.get(i).getId())) {
                    mList.get(i).setCanDashan(type);
                    notifyItemChanged(i + 1, "payload");
                    break;
                }
            }
        }
    }

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            // A view can have only one parent, so the shared header is detached before a new
            // holder wraps it; marking it non-recyclable keeps it out of the recycled pool.
            ViewParent oldParent = mHeadView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(mHeadView);
            }
            HeadVh headVh = new HeadVh(mHeadView);
            headVh.setIsRecyclable(false);
            return headVh;
        } else {
            // Theme 2 uses layout right1; theme 1 and every other theme use right2.
            if (CommonAppConfig.getInstance().getAppTheme() == 1) {
                return new Vh(mInflater.inflate(R.layout.item_main_home_recom_right2, parent, false));
            } else if (CommonAppConfig.getInstance().getAppTheme() == 2) {
                return new Vh(mInflater.inflate(R.layout.item_main_home_recom_right1, parent, false));
            } else {
                return new Vh(mInflater.inflate(R.layout.item_main_home_recom_right2, parent, false));
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        // Only the first queued payload is considered.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        // The header holder is never bound; for cards, adapter position 3 maps to mList index 2.
        if (vh instanceof Vh) {
            ((Vh) vh).setData(mList.get(position - 1), position - 1, payload);
        }
    }

    /**
     * Left empty because RecyclerView calls the payload overload above, which does all binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * 插入数据
     */
    @Override
    public void insertList(List<ChatLiveBean> list) {
        // Nothing is appended unless the adapter is attached to a RecyclerView and the new list is
        // non-empty.
        if (mRecyclerView != null && mList != null && list != null && list.size() > 0) {
            // With 5 existing beans the new range is announced from adapter position 6.
            int position = mList.size();
            mList.addAll(list);
            // 第0项是头部
            notifyItemRangeInserted(position + 1, list.size());
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows it.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        } else {
            return RIGHT;
        }
    }

    /**
     * Both card layouts share this holder; views that are null-checked may be missing from one
     * layout, while mCover and mName are used unchecked and must exist in both.
     */
    class Vh extends RecyclerView.ViewHolder {
        RoundedImageView mCover;
        ImageView mPriceIcon;
        View mVideoIcon;
        TextView mPrice;
        TextView mName;
        TextView large_price;
        View large_price_bg;
        private final ImageView mOnLine;
        private final TextView source;
        private final TextView mCity;
        private final LinearLayout mCityView;
        private final LinearLayout priceBg;
        ImageView mBtnChat;
        View llHeight;
        TextView tvDesc;
        LinearLayout llPrice;
        TextView tvPrice;

        public Vh(View itemView) {
            super(itemView);
            llHeight = itemView.findViewById(R.id.llHeight);
            mCover = itemView.findViewById(R.id.cover);
            mCover.setCornerRadius(0);
            mPriceIcon = itemView.findViewById(R.id.price_icon);
            mVideoIcon = itemView.findViewById(R.id.video);
            mPrice = itemView.findViewById(R.id.price);
            mName = itemView.findViewById(R.id.name);
            mOnLine = itemView.findViewById(R.id.on_line);
            source = itemView.findViewById(R.id.source);
            mCity = itemView.findViewById(R.id.city);
            mCityView = itemView.findViewById(R.id.city_view);
            priceBg = itemView.findViewById(R.id.price_bg);
            mBtnChat = itemView.findViewById(R.id.btn_chat);
            large_price_bg = itemView.findViewById(R.id.large_price_bg);
            large_price = itemView.findViewById(R.id.large_price);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            llPrice = itemView.findViewById(R.id.ll_price);
            tvPrice = itemView.findViewById(R.id.tv_price);
            // Listeners are shared across holders and find their row via the tag set in setData.
            itemView.setOnClickListener(mOnClickListener);


            if (mBtnChat != null) {
                mBtnChat.setOnClickListener(mDaShanClickListener);
            }
            if (mVideoIcon != null) {
                mVideoIcon.setOnClickListener(mChatClickListener);
            }

            if (mOnLine != null) {
                // Raises the online indicator above its overlapping siblings in the card.
                mOnLine.bringToFront();
            }


        }

        /**
         * A full bind runs only when payload is null; any payload leaves the card as it is.
         */
        void setData(ChatLiveBean bean, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);
                if (mBtnChat != null) {
                    mBtnChat.setTag(position);
                }
                if (mVideoIcon != null) {
                    mVideoIcon.setTag(position);
                }
                if (source != null) {
                    source.setText(String.valueOf(bean.getAnchorScore()));
                }
                ImgLoader.display(mContext, bean.getThumb(), mCover);
                mName.setText(bean.getUserNiceName());
                if (mCity != null) {
                    // The city container is hidden when the province is empty, so no blank label
                    // shows.
                    if (!TextUtils.isEmpty(bean.getProvince())) {
                        mCity.setText(bean.getProvince());
                        mCityView.setVisibility(View.VISIBLE);
                    } else {
                        mCityView.setVisibility(View.GONE);
                    }
                }

                if (mOnLine != null) {
                    // Theme 1 takes the second online icon set and every other theme takes the
                    // third.
                    if (CommonAppConfig.getInstance().getAppTheme() == 1) {
                        mOnLine.setImageResource(MainIconUtil.getOnLineIcon2(bean.getOnLineStatus()));
                    } else {
                        mOnLine.setImageResource(MainIconUtil.getOnLineIcon3(bean.getOnLineStatus()));
                    }
                }
                if (mPrice != null) {
                    // The view with id price receives the bean's city text.
                    mPrice.setText(bean.getCity());
                }
                if (large_price != null) {
                    // Label is built by StringUtil.contact from video price, coin name and
                    // mPriceSuffix; the same text goes to tvPrice below.
                    large_price.setText(StringUtil.contact(bean.getVideoPrice(), CommonAppConfig.getInstance().getCoinName(), mPriceSuffix));
                }
                // Only real_person equal to 1 gets the highlight colour; any other value falls
                // back to black.
                if (bean.getReal_person() == 1) {
                    mName.setTextColor(mContext.getResources().getColor(R.color.globalff69b4));
                } else {
                    mName.setTextColor(mContext.getResources().getColor(R.color.black));
                }

                if (tvDesc != null) {
                    tvDesc.setText(bean.getSignature());
                }

                if (llPrice != null && tvPrice != null) {
                    String price = StringUtil.contact(bean.getVideoPrice(), CommonAppConfig.getInstance().getCoinName(), mPriceSuffix);
                    tvPrice.setText(price);
                    llPrice.setVisibility(View.VISIBLE);
                }

                // Both older price backgrounds are always hidden, leaving llPrice as the single
                // visible price.
                if (large_price_bg != null) {
                    large_price_bg.setVisibility(View.GONE);
                }

                if (priceBg != null) {
                    priceBg.setVisibility(View.GONE);
                }
                if (tvDesc != null) {
                    tvDesc.setVisibility(View.VISIBLE);
                }
                // Fixes the card at 340dp, converted to pixels for the screen density, so cards
                // stay the same height whatever the content.
                if (llHeight != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(mContext, 340));
                    llHeight.setLayoutParams(layoutParams);
                }

            }
        }

    }

    class HeadVh extends RecyclerView.ViewHolder {

        public HeadVh(View itemView) {
            super(itemView);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onChatClick(ChatLiveBean bean);
    }
}
