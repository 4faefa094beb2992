/*
 * Turns a JSON array of video records into a list of VideoInfo objects, one per element, in array
 * order. Each field is read in its own try block, so a missing or wrongly typed key only skips
 * that one setter and the record is still added.
 */
package com.selreza.videoxopensdk.recycleviewRefresh.utils;

import android.content.Context;

import com.selreza.videoxopensdk.entry.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonParseUtils {
    /**
     * An empty array yields an empty list, and a null array throws NullPointerException at
     * length(). If element i is not a JSON object, every getJSONObject(i) call fails and an entry
     * with no setter applied is still added, so the list keeps one entry per array element.
     */
    public static List<VideoInfo> paraseVideoInfo(Context context, JSONArray dataArray){
        List<VideoInfo> videoInfos=new ArrayList<>();
        for(int i=0;i<dataArray.length();i++){
            VideoInfo videoinfo=new VideoInfo();
            try {
                videoinfo.setTitle(dataArray.getJSONObject(i).getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setNickname(dataArray.getJSONObject(i).getString("nick_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setOss_cover(dataArray.getJSONObject(i).getString("oss_cover"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setOss_url(dataArray.getJSONObject(i).getString("oss_url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The id is read as a number and stored as text, so 42 becomes "42".
                videoinfo.setId(String.valueOf(dataArray.getJSONObject(i).getInt("id")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setVideo_duration(dataArray.getJSONObject(i).getInt("video_duration"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setLike_count(dataArray.getJSONObject(i).getInt("like_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                videoinfo.setChannel_type(dataArray.getJSONObject(i).getString("channel_type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            videoInfos.add(videoinfo);
        }
        return videoInfos;
    }

}
