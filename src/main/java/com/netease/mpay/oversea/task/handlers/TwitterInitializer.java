/*
 * Starts the Twitter SDK with the consumer key and secret from the shared config; they are read at
 * call time, so the game must set them before calling init.
 */
package com.netease.mpay.oversea.task.handlers;

import android.content.Context;

import com.netease.mpay.oversea.SdkInstance;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

public class TwitterInitializer {
    /** Gives Twitter the game's consumer key and secret. */
    public static void init(Context context) {
        SdkInstance.Config config = SdkInstance.getInstance().getConfig();
        TwitterCore.initialize(new TwitterAuthConfig(config.twitterConsumerKey, config.twitterConsumerSecret));
    }
}
