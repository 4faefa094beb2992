/*
 * Stand-in for Kuaishou's KsLoadManager (not served): the called members only. Each load answers
 * at once, posted to the main looper, with the scene's number of placeholder ads; before
 * KsAdSDK.init, or for the slot id Placeholders names an error, it answers through onError instead;
 * for the slot id it names no ad, with an empty list.
 */
package com.kwad.sdk.api;

import adstandin.Placeholders;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    KsLoadManager() {
    }

    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (!KsAdSDK.started()) {
                    listener.onError(KsAdSDK.NOT_STARTED, KsAdSDK.NOT_STARTED_MESSAGE);
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    ads.add(new KsFeedAd());
                }
                listener.onFeedAdLoad(ads);
            }
        }, 0);
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (!KsAdSDK.started()) {
                    listener.onError(KsAdSDK.NOT_STARTED, KsAdSDK.NOT_STARTED_MESSAGE);
                    return;
                }
                if (scene.posId == Placeholders.KS_ERROR) {
                    listener.onError(Placeholders.ERROR_CODE, Placeholders.ERROR_MESSAGE);
                    return;
                }
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum && scene.posId != Placeholders.KS_EMPTY; i++) {
                    ads.add(new KsRewardVideoAd());
                }
                listener.onRewardVideoAdLoad(ads);
            }
        }, 0);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
