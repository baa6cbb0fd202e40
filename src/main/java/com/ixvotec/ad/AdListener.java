package com.ixvotec.ad;

/**
 * What the game hears of a rewarded video.
 */
public interface AdListener {
    void onVideoStarted();

    /**
     * The video was watched to its reward and has closed.
     */
    void onVideoCompleted();
}
