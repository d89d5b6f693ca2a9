package com.netease.mpay.oversea;

import com.netease.mpay.oversea.data.model.LoginProvider;

import java.util.EnumSet;
import java.util.Set;

/**
 * The SDK's single instance and the game's settings for it.
 */
public class SdkInstance {
    private static final SdkInstance instance = new SdkInstance();

    private final Config config = new Config();

    public static SdkInstance getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        /** The providers the game turned on; guest login needs none. */
        public final Set<LoginProvider> enabledLogins = EnumSet.noneOf(LoginProvider.class);
        public boolean gamesApiEnabled;
        /** The mpay server's address, ending in a slash. */
        public String serverUrl = "http://localhost:8080/mpay/";
        public String twitterConsumerKey;
        public String twitterConsumerSecret;

        public boolean isLoginEnabled(LoginProvider provider) {
            return enabledLogins.contains(provider);
        }

        public boolean isGamesApiEnabled() {
            return gamesApiEnabled;
        }
    }
}
