// Stand-in for the Pangle ad SDK's loader (an ad service, not rebuilt): a non-empty code id loads an ad, else an error.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
            listener.onError(-1, "no code id");
        } else {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
        }
    }
}
