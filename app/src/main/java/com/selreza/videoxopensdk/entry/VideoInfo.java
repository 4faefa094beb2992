/*
 * Holds one feed entry, which is either a plain video described by id, title, author nickname,
 * cover and video URLs, duration, like count and channel, or an ad entry carrying an ad object and
 * its view, told apart by adType. It also builds string maps that describe one play session,
 * either from values the caller passes or from its own id, duration and channel, and it derives a
 * storage key from the id.
 */
package com.selreza.videoxopensdk.entry;

import android.view.View;

import com.dorlenex.hyadassemblexopensdk.hyadassemblexopenad.HyAdAssembleXOpenFeedVideo;

import java.util.HashMap;

public class VideoInfo {

    /**
     * Defaults to NormalVideo, so an entry counts as a plain video until setAdType is called.
     */
    private AdType adType = AdType.NormalVideo;

    public HyAdAssembleXOpenFeedVideo getHyAdAssembleXOpenFeedVideo() {
        return hyAdAssembleXOpenFeedVideo;
    }

    public void setHyAdAssembleXOpenFeedVideo(HyAdAssembleXOpenFeedVideo hyAdAssembleXOpenFeedVideo) {
        this.hyAdAssembleXOpenFeedVideo = hyAdAssembleXOpenFeedVideo;
    }

    /**
     * Set only through its setter; nothing in this class ties it to adType or adView, so the
     * caller keeps the three consistent.
     */
    private HyAdAssembleXOpenFeedVideo hyAdAssembleXOpenFeedVideo;

    /**
     * Another view the caller stores for an ad entry; this class only holds it.
     */
    private View adView;

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    private String id;
    private String title;
    private String nickname;
    private String oss_cover;
    private String oss_url;
    private int video_duration;
    private int like_count;
    private String channel_type; // 频道

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOss_cover() {
        return oss_cover;
    }

    public void setOss_cover(String oss_cover) {
        this.oss_cover = oss_cover;
    }

    public String getOss_url() {
        return oss_url;
    }

    public void setOss_url(String oss_url) {
        this.oss_url = oss_url;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    /**
     * Uses the caller's id and duration as given and adds no channel_type key.
     */
    public static HashMap<String, String> createPlayInfo(String id,String startTime, String endTime, String duration, String playDuration
    ) {
        // Has the same five keys as the instance version, so code that reads either map can look
        // up id, startTime, endTime, duration and playDuration the same way.
        HashMap<String, String> info = new HashMap<>();
        info.put("id", id);
        info.put("startTime", startTime);
        info.put("endTime", endTime);
        info.put("duration", duration);
        info.put("playDuration", playDuration);
        return info;
    }

    /**
     * Fills id and duration from this object. A video_duration of 15 becomes "15" and a null id
     * becomes "null". channel_type is stored even when null, because HashMap accepts null values.
     */
    public HashMap<String, String> createPlayInfo( String startTime, String endTime, String playDuration
    ) {
        // A new map is built on each call, so a caller can change the result without affecting
        // later calls.
        HashMap<String, String> info = new HashMap<>();
        info.put("id", String.valueOf(getId()));
        info.put("startTime", startTime);
        info.put("endTime", endTime);
        info.put("duration", String.valueOf(getVideo_duration()));
        info.put("playDuration", playDuration);
        info.put("channel_type",getChannel_type());
        return info;
    }

    /**
     * Prefixes the id, so id "42" gives "selreza42" and a null id gives "selrezanull".
     */
    public String getShareSaveKey() {
        return "selreza" + String.valueOf(id);
    }
}
