// Stand-in for the Pangle SDK, openvk build (com.bykv.vk.openvk.TTRdVideoObject): a rewarded video and its callbacks.
package com.bykv.vk.openvk;

public interface TTRdVideoObject {
    interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
