/*
 * Sends one login request to the mpay server and turns the answer into a StInfo. The constructor
 * puts the shared fields game_id, kind and device_id, then each subclass constructor puts its own,
 * so fields go out in that order. executeSync joins them into a URL-encoded form, POSTs it to
 * serverUrl plus login/<provider> and blocks until the JSON answer is read. Code 0 gives success
 * with the parsed uid and token; any other code, or any exception, gives a failure.
 */
package com.netease.mpay.oversea.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.mpay.oversea.SdkInstance;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.RequestKinds;
import com.netease.mpay.oversea.task.modules.response.LoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * One login request to the mpay server: a form POST to login/&lt;provider&gt;, answered with JSON
 * whose code is 0 with the account's uid and token, or an error code with its message.
 */
public abstract class BaseLoginRequest {
    private final String path;
    /**
     * Insertion order is kept, which fixes the field order; the tests compare the whole form
     * string.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    protected BaseLoginRequest(String provider, String gameId, RequestKinds.RequestKind kind, String deviceId) {
        path = "login/" + provider;
        put("game_id", gameId);
        // REFRESH is sent as refresh.
        put("kind", kind.name().toLowerCase());
        put("device_id", deviceId);
    }

    /** Adds a form param; a null value is left out. */
    protected void put(String key, Object value) {
        // Other values go through String.valueOf, so a boolean bind is sent as true or false.
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public DataStructure.StInfo<LoginResponse> executeSync() {
        DataStructure.StInfo<LoginResponse> info = new DataStructure.StInfo<LoginResponse>();
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Only values are encoded, and the first field gets no leading ampersand:
                // {game_id=game-1, kind=refresh} gives game_id=game-1&kind=refresh.
                form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(SdkInstance.getInstance().getConfig().serverUrl + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Codes of 400 and up read the error stream, so an error body's JSON is still parsed.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            // The \A delimiter reads the whole stream as one token; an empty body makes next
            // throw, which ends in code 100.
            JsonObject answer = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
            conn.disconnect();
            int code = answer.get("code").getAsInt();
            if (code == 0) {
                info.success = true;
                info.data = new Gson().fromJson(answer, LoginResponse.class);
            } else {
                // A missing message gives an empty reason.
                info.fail(code, new ApiError(answer.has("message") ? answer.get("message").getAsString() : ""));
            }
        } catch (Exception e) {
            Logging.log(e.toString());
            // Any exception, such as a missing code field or an unreachable server, fails with
            // code 100 and the exception's text as reason.
            info.fail(100, new ApiError(e.toString()));
        }
        return info;
    }
}
