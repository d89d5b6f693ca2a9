/*
 * Stand-in for Twitter Kit's OAuthSigning (Twitter login is a sign-in service, not rebuilt here):
 * OAuth 1.0a Echo headers for verify_credentials, signed with signpost.
 */
package com.twitter.sdk.android.core;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.HttpURLConnectionRequestAdapter;

public class OAuthSigning {
    static final String VERIFY_CREDENTIALS_URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    private final TwitterAuthConfig authConfig;
    private final TwitterAuthToken authToken;

    public OAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        this.authConfig = authConfig;
        this.authToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        DefaultOAuthConsumer consumer = new DefaultOAuthConsumer(authConfig.getConsumerKey(), authConfig.getConsumerSecret());
        consumer.setTokenWithSecret(authToken.token, authToken.secret);
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-Auth-Service-Provider", VERIFY_CREDENTIALS_URL);
        try {
            // Signs a GET of verify_credentials on an unopened connection, so nothing is sent; the
            // Authorization header signpost sets is kept, as the JDK hides it from getRequestProperty.
            HttpURLConnection request = (HttpURLConnection) new URL(VERIFY_CREDENTIALS_URL).openConnection();
            consumer.sign(new HttpURLConnectionRequestAdapter(request) {
                @Override
                public void setHeader(String name, String value) {
                    headers.put("X-Verify-Credentials-Authorization", value);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("OAuth signing failed", e);
        }
        return headers;
    }
}
