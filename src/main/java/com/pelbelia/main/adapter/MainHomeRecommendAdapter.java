/*
 * Shows a list of ChatLiveBean cards in a RecyclerView, with one shared header view at adapter
 * position 0, so each card's list index is its adapter position minus one. Binding, inserts and
 * dashan updates all apply that offset. The card layout is picked from the app theme when a holder
 * is created. Cards are filled only by the payload-aware onBindViewHolder, and only when the
 * payload is null. The shared click listeners find their item from the list index that setData
 * stores in each view's tag.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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

public class MainHomeRecommendAdapter extends RefreshAdapter<ChatLiveBean> {
    /**
     * getItemViewType returns only HEAD (for position 0) or RIGHT, and onCreateViewHolder branches
     * on HEAD alone.
     */
    private static final int HEAD = -1;
    private Drawable mVideoDrawable;
    private Drawable mVoiceDrawable;
    /**
     * Built once by formatting the main_price string with an empty argument; it is appended after
     * the price and coin name on every card.
     */
    private String mPriceSuffix;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private ActionListener mActionListener;
    private View.OnClickListener mOnClickListener;
    private View.OnClickListener mChatClickListener;

    /**
     * Calls notifyDataSetChanged so every bound card is rebound with a null payload and switches
     * between the tall 340dp and compact 220dp style.
     */
    public void setVisibleLargeImg(boolean visibleLargeImg) {
        isVisibleLargeImg = visibleLargeImg;
        notifyDataSetChanged();
    }

    private boolean isVisibleLargeImg;
    /**
     * Inflated once in the constructor; the same instance is reused each time a header holder is
     * created.
     */
    private View mHeadView;
    /**
     * Casts mContext to MainActivity on click, so the adapter must be built with a MainActivity
     * context or a tap on the chat button throws ClassCastException.
     */
    private View.OnClickListener mDaShanClickListener;

    public MainHomeRecommendAdapter(Context context) {
        super(context);
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the list index set in setData, not the adapter position; it stays
                // null until the view has been bound once.
                Object tag = v.getTag();
                if (tag != null) {
                    int position = (int) tag;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mList.get(position), position);
                    }
                }
            }
        };
        mChatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early if the video icon has not been bound yet.
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                ChatLiveBean bean = mList.get(position);
                if (mActionListener != null) {
                    mActionListener.onChatClick(bean);
                }

            }
        };

        // Inflated with a null parent, so the XML root's layout_ attributes are discarded; the
        // next line supplies match-width and wrap-height params instead.
        mHeadView = mInflater.inflate(R.layout.item_recommend_head1, null);
        mHeadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mVideoDrawable = ContextCompat.getDrawable(context, R.mipmap.o_main_price_video);
        mVoiceDrawable = ContextCompat.getDrawable(context, R.mipmap.o_main_price_voice);
        mPriceSuffix = String.format(WordUtil.getString(R.string.main_price), "");

        mDaShanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other two listeners, this one expects the tag to be set already; the
                // bean null check only guards against a null list entry.
                int position = (int) v.getTag();
                ChatLiveBean bean = mList.get(position);
                if (bean == null) {
                    return;
                }
                ((MainActivity) mContext).daShan(bean);
            }
        };

    }

    /**
     * Finds the first bean whose id equals toUid, updates its dashan flag and notifies its row.
     * The notify position is i + 1 because of the header; for example, a match at list index 3
     * refreshes adapter position 4. A null or empty uid, or no match, changes nothing.
     */
    public void onDashanChanged(String toUid, int isCanDashan) {
        if (TextUtils.isEmpty(toUid)) {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (toUid.equals(mList.get(i).getId())) {
                mList.get(i).setCanDashan(isCanDashan);
                // The non-null payload sends the bind to setData's partial path, which skips every
                // view update in the full-bind block.
                notifyItemChanged(i + 1, "payload");
                break;
            }
        }
    }

    public View getHeadView() {
        return mHeadView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEAD) {
            // A View can have only one parent, and adding one that is still attached throws
            // IllegalStateException, so the shared header is detached from any earlier
            // RecyclerView parent first.
            ViewParent oldParent = mHeadView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(mHeadView);
            }
            HeadVh vh = new HeadVh(mHeadView);
            // Keeps RecyclerView from putting this holder in its recycled pool.
            vh.setIsRecyclable(false);
            return vh;
        }
        
        // Log current theme for debugging
        int currentTheme = CommonAppConfig.getInstance().getAppTheme();
        android.util.Log.d("MainHomeAdapter", "Creating ViewHolder - Theme: " + currentTheme);
        
        // Choose layout based on current theme
        int layoutId;
        // Only theme 2 uses right1; theme 1 and every other value use right2. The theme is read
        // only at creation, so existing holders keep their layout after a theme change.
        if (currentTheme == 1) {
            layoutId = R.layout.item_main_home_recom_right2;
            android.util.Log.d("MainHomeAdapter", "Using layout: right2.xml (Theme 1)");
        } else if (currentTheme == 2) {
            layoutId = R.layout.item_main_home_recom_right1;
            android.util.Log.d("MainHomeAdapter", "Using layout: right1.xml (Theme 2)");
        } else {
            // Default fallback
            layoutId = R.layout.item_main_home_recom_right2;
            android.util.Log.d("MainHomeAdapter", "Using layout: right2.xml (Default)");
        }
        
        // Inflating with the parent and attachToRoot false keeps the XML layout params without
        // adding the view; RecyclerView adds it itself.
        return new Vh(mInflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        // Only the first payload is used; an empty list means a full bind.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        if (vh instanceof Vh) {
            ((Vh) vh).setData(mList.get(position - 1), position - 1, payload);
        }
    }

    /**
     * Left empty because the three-argument override above does all the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void insertList(List<ChatLiveBean> list) {
        // Does nothing while the adapter is not attached (mRecyclerView null), or when the new
        // list is null or empty.
        if (mRecyclerView == null || mList == null || list == null || list.size() <= 0) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        // Adds one for the header. For example, with 10 items stored, inserting 5 notifies adapter
        // positions 11 to 15.
        notifyItemRangeInserted(start + 1, list.size());
    }


    @Override
    public int getItemCount() {
        // Adds one for the header row, so an empty list still shows the header.
        return mList.size() + 1;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD;
        }
        return RIGHT;
    }

    /**
     * The card layouts may lack some ids, and findViewById then returns null; the fields checked
     * for null before use are those allowed to be missing.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView mCover;
        ImageView mPriceIcon;
        View mVideoIcon;
        TextView mPrice;
        TextView tv_pingfen;
        TextView mPriceUnit;
        TextView mName;
        private final ImageView mOnLine;
        private final TextView source;
        private final TextView mCity;
        private final LinearLayout mCityView;
        private final LinearLayout priceBg;
        ImageView mBtnChat;
        View large_price_bg;
        TextView large_price;
        TextView tvDesc;
        View line;
        View llHeight;
        private final LinearLayout llPrice;
        private final TextView tvPrice;
        ImageView uVip;

        public Vh(View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.cover);
            mPriceIcon = itemView.findViewById(R.id.price_icon);
            mVideoIcon = itemView.findViewById(R.id.video);
            mPrice = itemView.findViewById(R.id.price);
            tv_pingfen = itemView.findViewById(R.id.tv_pingfen);
            mPriceUnit = itemView.findViewById(R.id.price_unit);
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
            line = itemView.findViewById(R.id.line);
            llHeight = itemView.findViewById(R.id.llHeight);
            uVip = itemView.findViewById(R.id.user_is_vip);
            // Listeners are attached once per holder; only the tags change on each bind, so the
            // shared instances always resolve the current item.
            itemView.setOnClickListener(mOnClickListener);
            if (mBtnChat != null) {
                mBtnChat.setOnClickListener(mDaShanClickListener);
            }
            if (mVideoIcon != null) {
                mVideoIcon.setOnClickListener(mChatClickListener);
            }
            // Raises the online indicator above its siblings in drawing order so the cover image
            // does not hide it.
            if (mOnLine != null) {
                mOnLine.bringToFront();
            }
            
            // Initialize price display components
            llPrice = itemView.findViewById(R.id.ll_price);
            tvPrice = itemView.findViewById(R.id.tv_price);
            
            android.util.Log.d("MainHomeAdapter", "ViewHolder initialized - llPrice: " + (llPrice != null) + ", tvPrice: " + (tvPrice != null));
        }

        /**
         * Does a full bind only when the payload is null; with a payload it only logs.
         */
        void setData(ChatLiveBean bean, int position, Object payload) {
            android.util.Log.d("MainHomeAdapter", "setData called - Position: " + position + ", Bean: " + (bean != null) + ", Payload: " + (payload != null));
            
            if (payload == null) {
                // These tags hold the list index that all three click listeners read back.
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
                // Both branches set visibility, so a recycled holder never keeps the VIP badge
                // from an earlier item.
                if (bean.getIsvip() == 1) {
                    // 用户vip
                    if (uVip != null) {

                        uVip.setVisibility(View.VISIBLE);
                    }
                } else if (uVip != null) {
                    uVip.setVisibility(View.GONE);
                }
                // 真人名称
                if (bean.getReal_person() == 1) {
                    mName.setTextColor(mContext.getResources().getColor(R.color.globalff69b4));
                    // 真人价格
                    if (llPrice != null) {
                        llPrice.setBackground(mContext.getResources().getDrawable(R.drawable.bg_price));
                    }
                } else {
                    mName.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 非真人价格
                    if (llPrice != null) {
                        llPrice.setBackground(mContext.getResources().getDrawable(R.drawable.home_price_shape));
                    }
                }

                // mCityView is used without a null check, so a layout that has the city id must
                // also contain city_view.
                if (mCity != null) {
                    if (!TextUtils.isEmpty(bean.getProvince())) {
                        mCity.setText(bean.getProvince());
                        mCityView.setVisibility(View.VISIBLE);
                    } else {
                        mCityView.setVisibility(View.GONE);
                    }

                }

                if (mOnLine != null) {
                    // Theme 1 takes its online icon from getOnLineIcon2; every other theme uses
                    // getOnLineIcon3.
                    if (CommonAppConfig.getInstance().getAppTheme() == 1) {
                        mOnLine.setImageResource(MainIconUtil.getOnLineIcon2(bean.getOnLineStatus()));
                    }else {
                        mOnLine.setImageResource(MainIconUtil.getOnLineIcon3(bean.getOnLineStatus()));
                    }
                }
                // Set price text
                android.util.Log.d("MainHomeAdapter", "Before tvPrice check - tvPrice: " + (tvPrice != null));
                if (tvPrice != null) {
                    String price = bean.getPriceVideo();
                    String unit = CommonAppConfig.getInstance().getCoinName();
                    
                    android.util.Log.d("MainHomeAdapter", "Price data - price: " + price + ", coinName: " + unit + ", suffix: " + mPriceSuffix);
                    
                    // Built the same way as large_price below, from video price, coin name and
                    // suffix.
                    String content = StringUtil.contact(price, unit, mPriceSuffix);
                    android.util.Log.d("MainHomeAdapter", "Setting price text: " + content);
                    tvPrice.setText(content);
                    tvPrice.setVisibility(View.VISIBLE); // Ensure it's visible
                    
                    // Make llPrice visible too
                    if (llPrice != null) {
                        llPrice.setVisibility(View.VISIBLE);
                        android.util.Log.d("MainHomeAdapter", "llPrice visibility set to VISIBLE");
                        
                        // Debug dimensions
                        llPrice.post(new Runnable() {
                            @Override
                            public void run() {
                                android.util.Log.d("MainHomeAdapter", "llPrice dimensions - width: " + llPrice.getWidth() + ", height: " + llPrice.getHeight() + ", visibility: " + llPrice.getVisibility());
                                android.util.Log.d("MainHomeAdapter", "tvPrice dimensions - width: " + tvPrice.getWidth() + ", height: " + tvPrice.getHeight() + ", text: " + tvPrice.getText());
                            }
                        });
                    }
                }
                
                if (mPrice != null) {
                     // The view with id price is filled with the bean's city, not a price.
                     mPrice.setText(bean.getCity());
                }
                if (tv_pingfen != null) {
                    tv_pingfen.setText("" + bean.getAnchorScore());
                }
                if(large_price != null) {
                    String price = bean.getPriceVideo();
                    String unit = CommonAppConfig.getInstance().getCoinName();
                    large_price.setText(StringUtil.contact(price, unit, mPriceSuffix));
                }
                if(tvDesc != null) {
                    tvDesc.setText(bean.getSignature());
                }
                android.util.Log.d("MainHomeAdapter", "isVisibleLargeImg: " + isVisibleLargeImg);
                // Tall style: a 340dp block, the large price and description shown, the small
                // price and divider hidden. Compact style: a 220dp block, the small price shown,
                // the description hidden. New LinearLayout.LayoutParams carry no margins or
                // weight, so any set in XML on llHeight are replaced.
                if(isVisibleLargeImg) {
                    if (llHeight != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,340));
                        llHeight.setLayoutParams(layoutParams);
                    }
                    if (large_price_bg != null) {
                        large_price_bg.setVisibility(View.VISIBLE);
                    }
                    if(priceBg != null) {
                        priceBg.setVisibility(View.GONE);
                    }
                    if (tvDesc != null) {
                        tvDesc.setVisibility(View.VISIBLE);
                    }
                    line.setVisibility(View.GONE);
                }else {
                    if (llHeight != null) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,220));
                        llHeight.setLayoutParams(layoutParams);
                    }
                    if (large_price_bg != null) {
                        large_price_bg.setVisibility(View.GONE);
                    }
                    if(priceBg != null) {
                        priceBg.setVisibility(View.VISIBLE);
                    }
                    if (llPrice != null) {
                        llPrice.setVisibility(View.VISIBLE);
                    }
                    if (tvDesc != null) {
                        tvDesc.setVisibility(View.GONE);
                    }
                    // Even list indices show the divider: indices 0, 2 and 4 show it, while 1 and
                    // 3 hide it.
                    if (position  % 2 == 0) {
                        line.setVisibility(View.VISIBLE);
                    }else {
                        line.setVisibility(View.GONE);
                    }


                }

            }

        }
    }

    /**
     * Only wraps the shared header; nothing is bound into it.
     */
    class HeadVh extends RecyclerView.ViewHolder {
        public HeadVh(View itemView) {
            super(itemView);
        }
    }


    /**
     * Called with the tapped item's bean when a card's video icon is clicked.
     */
    public interface ActionListener {
        void onChatClick(ChatLiveBean bean);
    }
}
