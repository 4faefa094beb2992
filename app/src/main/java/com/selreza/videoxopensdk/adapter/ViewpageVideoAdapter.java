/*
 * Feeds a RecyclerView of VideoInfo items with two kinds of row: video rows (player, title, author
 * and like counter) and ad rows that host a ready-made ad View. getItemViewType picks the row
 * kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. For videos
 * it builds a looping data source from the preload manager's play URL, applies layout options from
 * HyWidgetDrawParams, restores the like state from shared preferences and relays player events to
 * the OnPlayerStateTransmit listener. The list given to the constructor is kept and changed in
 * place by the data methods.
 */
package com.selreza.videoxopensdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenex.hyadxsdk.ui.ImageLoader;
import com.selreza.videoxopensdk.R;
import com.selreza.videoxopensdk.cache.PreloadManager;
import com.selreza.videoxopensdk.customvd.HyVdStyleByteDance;
import com.selreza.videoxopensdk.entry.AdType;
import com.selreza.videoxopensdk.entry.VideoInfo;
import com.selreza.videoxopensdk.selreza.HyDataSource;
import com.selreza.videoxopensdk.selreza.HyMediaIjk;
import com.selreza.videoxopensdk.selreza.HyUtils;
import com.selreza.videoxopensdk.opensdk.HyWidgetDrawParams;
import com.selreza.videoxopensdk.recycleviewRefresh.utils.SharePrefenrenceUtils;
import com.selreza.videoxopensdk.utils.ImageUtils;
import com.selreza.videoxopensdk.videocache.HttpProxyCacheServerImpl;
import com.selreza.videoxopensdk.viewholder.BaseViewHolder;

import java.util.List;

public class ViewpageVideoAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    /**
     * The caller's list itself is held, so the add and clear methods below change the caller's
     * list too.
     */
    private List<VideoInfo> videoPathData;
    private Context context;
    private Activity activity;
    private OnPlayerStateTransmit stateTransmit;
    private HyWidgetDrawParams params;
    /**
     * View type for ad rows; every other row uses the default type returned by
     * super.getItemViewType.
     */
    private static final int ItemAdVideoType = 100001;

    public ViewpageVideoAdapter(Context context, Activity activity, List<VideoInfo> videodata) {
        this.context = context;
        this.videoPathData = videodata;
        this.activity = activity;
    }

    public void setParams(HyWidgetDrawParams params) {
        this.params = params;
    }

    /**
     * Toggles a per-item flag stored under getShareSaveKey. If it was set, it is cleared and the
     * raw count is shown; otherwise it is set and count + 1 is shown. The +1 exists only on screen
     * and is never written back into the VideoInfo.
     */
    private void opreationLikeCount(MyViewHolder holder, VideoInfo info) {
        if (SharePrefenrenceUtils.getBoolean(context, info.getShareSaveKey(), false)) {
            holder.likeCount.setText(formatCount(info.getLike_count()));
            SharePrefenrenceUtils.put(context, info.getShareSaveKey(), false);
            holder.likeCountIv.setImageResource(R.drawable.favorite_icon);
        } else {
            SharePrefenrenceUtils.put(context, info.getShareSaveKey(), true);
            holder.likeCount.setText(formatCount(info.getLike_count() + 1));
            holder.likeCountIv.setImageResource(R.drawable.favorite_icon_selected);
        }
    }


    /**
     * Counts under 10000 are shown as they are; larger ones are shown in units of ten thousand
     * with one truncated decimal and a "w", e.g. 123456 gives 12 and (123456 - 120000) / 1000 = 3,
     * so "12.3w".
     */
    private String formatCount(int count) {
        if (count < 10 * 1000) {
            return String.valueOf(count);
        } else {
            int wanCount = count / 10000;
            int xiaoCount = (count - wanCount * 10000) / 1000;
            return wanCount + "." + xiaoCount + "w";
        }
    }

    /**
     * Appends to the current items rather than replacing them, then redraws every row.
     */
    public void setData(List<VideoInfo> data) {
        this.videoPathData.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Inserts only when pos is below the current size, so pos equal to size (appending at the end)
     * is silently ignored.
     */
    public void setData(VideoInfo data, int pos) {
        if (pos < videoPathData.size()) {
            videoPathData.add(pos, data);
            notifyItemInserted(pos);
        }
    }

    public void clearAndSetData(List<VideoInfo> data) {
        this.videoPathData.clear();
        this.videoPathData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without any notify call, so the RecyclerView is not told the rows are gone
     * until a later notify.
     */
    public void clearData() {
        this.videoPathData.clear();
    }


    public List<VideoInfo> getData() {
        return this.videoPathData;
    }

    /**
     * Returns null for positions at or past the end; a negative pos still reaches get and throws.
     */
    public VideoInfo getItemData(int pos) {
        if (pos < videoPathData.size()) {
            return this.videoPathData.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == ItemAdVideoType) {
            return new MyAdViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_item_video, viewGroup, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int pos) {
        VideoInfo info = videoPathData.get(pos);

        // Video binding needs both the NormalVideo type and a MyViewHolder; anything else falls to
        // the ad branch, which casts to MyAdViewHolder.
        if (info.getAdType().equals(AdType.NormalVideo) && baseViewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) baseViewHolder;

            // The player gets the URL resolved by PreloadManager from getOss_url, not the raw URL.
            String proxyUrl = PreloadManager.getInstance(context).getPlayUrl(info.getOss_url());
            Log.d("zx", "onBindview start getProxy url = " + proxyUrl);
            HyDataSource hyDataSource = new HyDataSource(proxyUrl);
            hyDataSource.looping = true;
            holder.videoPlayer.setUp(hyDataSource, 0, HyMediaIjk.class);
            // Without params the bottom progress bar is shown.
            if (params != null) {
                holder.videoPlayer.setBottomProgressBarVisiable(params.isShowProgress());
            } else {
                holder.videoPlayer.setBottomProgressBarVisiable(true);
            }
            holder.title.setText(info.getTitle());
            holder.author.setText(info.getNickname());
            if (params != null) {
                if (params.isShowFavCount()) {
                    holder.rightIconLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.rightIconLayout.setVisibility(View.GONE);

                }
                FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) holder.leftDesc.getLayoutParams();
                FrameLayout.LayoutParams rightParams = (FrameLayout.LayoutParams) holder.rightIconLayout.getLayoutParams();
                // With isFitTabLayout the right icon column sits 103dp and the left text 66dp
                // above the bottom, instead of 55dp and 58dp; dip2px converts these to pixels for
                // the current screen.
                if (params.isFitTabLayout()) {
                    rightParams.bottomMargin = HyUtils.dip2px(context, 103);
                    leftParams.bottomMargin = HyUtils.dip2px(context, 66);
                } else {
                    rightParams.bottomMargin = HyUtils.dip2px(context, 55);
                    leftParams.bottomMargin = HyUtils.dip2px(context, 58);
                }
            }
            // Reads the same flag that opreationLikeCount toggles, so a liked item that is bound
            // again still shows count + 1 and the selected icon.
            if (SharePrefenrenceUtils.getBoolean(context, info.getShareSaveKey(), false)) {
                holder.likeCount.setText(formatCount(info.getLike_count() + 1));
                holder.likeCountIv.setImageResource(R.drawable.favorite_icon_selected);
            } else {
                holder.likeCount.setText(formatCount(info.getLike_count()));
                holder.likeCountIv.setImageResource(R.drawable.favorite_icon);
            }
            // A new listener is set on each bind and captures this row's info, so events from a
            // recycled player carry the item now bound to it.
            holder.videoPlayer.setStateListener(new HyVdStyleByteDance.OnStateListener() {
                @Override
                public void onPreparedPlay(long startMillis, String url) {
                    // stateTransmit is read when the event fires, not at bind time, so a listener
                    // set after binding still receives events.
                    if (stateTransmit != null) {
                        if (info != null) {
                            Log.d("zx", "adapter info data = " + info.toString());
                        }

                        stateTransmit.stateTransmit(startMillis, url, info);
                    }
                }

                @Override
                public void onAutoCompleted() {
                    if (stateTransmit != null) {
                        stateTransmit.onPlayCompleted();
                    }
                }

                @Override
                public void onProgress(int progress, long position, long duration) {
                    if (stateTransmit != null) {
                        // Also passes the player's current state field so the receiver can tell
                        // what the player is doing.
                        stateTransmit.onProgress(progress, position, duration, holder.videoPlayer.state);
                    }
                }
            });
            /**
             * 喜欢处理
             */
            holder.rightIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    opreationLikeCount(holder, info);
                }
            });

            // A cover already cached on local storage is used directly; otherwise ImageLoader
            // loads it from getOss_cover.
            Bitmap coverBitmap = ImageUtils.getLocalBitmap(HttpProxyCacheServerImpl.getInstance().getCacheCoverUrl(info.getOss_cover()));

            if (coverBitmap != null) {
                holder.videoPlayer.posterImageView.setImageBitmap(coverBitmap);
            } else {
                ImageLoader.loadImage(activity, info.getOss_cover(), holder.videoPlayer.posterImageView);
            }


        } else {
            MyAdViewHolder adViewHolder = (MyAdViewHolder) baseViewHolder;
            // The ad View is detached from any previous parent first, because a View can have only
            // one parent and addView would otherwise throw IllegalStateException.
            adViewHolder.adcontainer.removeAllViews();
            if (info.getAdView() != null && info.getAdView().getParent() != null) {
                ((ViewGroup) info.getAdView().getParent()).removeView(info.getAdView());
            }
            adViewHolder.adcontainer.addView(info.getAdView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose type is AdType.AdVideo map to ItemAdVideoType, which makes onCreateViewHolder
        // inflate the ad layout.
        if (getItemData(position).getAdType() == AdType.AdVideo) {
            return ItemAdVideoType;
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public int getItemCount() {
        return videoPathData.size();
    }


    public OnPlayerStateTransmit getStateTransmit() {
        return stateTransmit;
    }

    public void setStateTransmit(OnPlayerStateTransmit stateTransmit) {
        this.stateTransmit = stateTransmit;
    }

    /**
     * Holds only the container that the item's ad View is placed into at bind time.
     */
    public static class MyAdViewHolder extends BaseViewHolder {
        private FrameLayout adcontainer;

        public MyAdViewHolder(View itemview) {
            super(itemview);
            adcontainer = itemview.findViewById(R.id.advideo_container);
        }
    }


    /**
     * Caches the child views of a video row so binding does not repeat the findViewById lookups.
     */
    public static class MyViewHolder extends BaseViewHolder {
        private HyVdStyleByteDance videoPlayer;
        private TextView title, author, likeCount;
        private ImageView likeCountIv;
        private LinearLayout leftDesc, rightIconLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.videoplayer);
            title = itemView.findViewById(R.id.video_title);
            author = itemView.findViewById(R.id.author);
            likeCount = itemView.findViewById(R.id.like_count_tv);
            likeCountIv = itemView.findViewById(R.id.like_count_iv);
            leftDesc = itemView.findViewById(R.id.left_desc_layout);
            rightIconLayout = itemView.findViewById(R.id.right_icon_layout);
        }
    }

    /**
     * Receives playback events for the bound items: stateTransmit when playback is prepared (start
     * time, URL and item), onProgress with percent, position, duration and player state, and
     * onPlayCompleted when a video finishes.
     */
    public interface OnPlayerStateTransmit {
        void stateTransmit(long millis, String url, VideoInfo info);

        void onProgress(int progress, long current, long duration, int playerState);

        void onPlayCompleted();
    }
}
