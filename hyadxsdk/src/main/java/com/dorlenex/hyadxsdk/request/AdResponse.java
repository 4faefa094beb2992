package com.dorlenex.hyadxsdk.request;

import java.util.ArrayList;

public class AdResponse {

    public int code;
    public String searchId;
    public ArrayList<AdItem> ads = new ArrayList<>();
    public ArrayList<String> expTags = new ArrayList<>();



    public static class AdItem {

        public boolean isThirdSdk;
        public ThirdSdk thirdSdk;

        public Material material;

        public ArrayList<String> impUrls = new ArrayList<>();
        public ArrayList<String> clkUrls = new ArrayList<>();
        public ArrayList<String> downloadStartUrls = new ArrayList<>();
        public ArrayList<String> downloadEndUrls = new ArrayList<>();
        public ArrayList<String> installStartUrls = new ArrayList<>();
        public ArrayList<String> installEndUrls = new ArrayList<>();
        public ArrayList<String> dpClksUrls = new ArrayList<>();

    }

    public static class ThirdSdk {

        public String sdkId;
        public String adslotId;
        public String mediaId;

        public ThirdSdk(String sdkId, String adslotId, String mediaId) {
            this.sdkId = sdkId;
            this.adslotId = adslotId;
            this.mediaId = mediaId;
        }

    }

    public static class Material {
        public String id;
        public int type;
        public Title title;
        public Desc desc;
        public int interactionType;
        public String curl;
        public String dpUrl;
        public ArrayList<ImageAd> images = new ArrayList<>();
        public ArrayList<VideoAd> videos = new ArrayList<>();
        public AppInfo app;
        public String sourceMark;

    }



    public static class Title {

        public String title;
        public String subTitle;

    }

    public static class Desc {

        public String desc;
        public String subDesc;

    }

    public static class ImageAd {

        public String url;

        public ImageAd(int type, int width, int height, String url) {
            this.url = url;
        }
    }

    public static class VideoAd {

        public String url;
        public ArrayList<ImpStep> steps;

        public VideoAd(int type, int width, int height, int duration, String url) {
            this.url = url;
            this.steps = new ArrayList<>();
        }

    }

    public static class ImpStep {

        public String step;
        public ArrayList<String> imps;

        public ImpStep(String step) {
            this.step = step;
            this.imps = new ArrayList<>();
        }

    }

    public static class AppInfo {

        public AppInfo(String appName, String packageName, String bundleId, long commentNum, double score, int packageSize, String packageMd5, String src) {
        }

    }


    @Override
    public String toString() {
        return super.toString();
    }
}
