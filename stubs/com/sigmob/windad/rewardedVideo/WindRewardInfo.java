/*
 * Stand-in for the Sigmob ad SDK's reward info: whether the video was watched to its end.
 */
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
    private final boolean mComplete;

    public WindRewardInfo(boolean complete) {
        mComplete = complete;
    }

    public boolean isComplete() {
        return mComplete;
    }
}
