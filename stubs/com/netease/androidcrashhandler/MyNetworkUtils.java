/*
 * Stand-in for the crash-handler library's MyNetworkUtils (not served by any registry):
 * posts report entities to the crash server as multipart forms. The server's address is the
 * system property "androidcrashhandler.url", by default a server on this machine.
 */
package com.netease.androidcrashhandler;

import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * send builds a multipart body from the entity's params, then from its attachments (a File read
 * whole, or text as UTF-8), writing each as one part through part and ending with the closing
 * boundary; it returns true only for HTTP 200, and logs and returns false on any exception.
 */
public class MyNetworkUtils {
    private static final String TAG = "MyNetworkUtils";
    private static final String BOUNDARY = "----crashhunter";

    private final MyPostEntity defaultPostEntity = new MyPostEntity();

    public MyPostEntity getDefaultPostEntity() {
        return defaultPostEntity;
    }

    public boolean post(MyPostEntity entity) {
        return send("upload", entity);
    }

    public boolean postScriptError(MyPostEntity entity) {
        return send("script_error", entity);
    }

    private boolean send(String path, MyPostEntity entity) {
        String url = System.getProperty("androidcrashhandler.url", "http://localhost:8000/");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url + path).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> param : entity.getParams().entrySet()) {
                part(out, "name=\"" + param.getKey() + "\"", null,
                        String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, Object> file : entity.files.entrySet()) {
                Object content = file.getValue();
                byte[] data = content instanceof File ? Files.readAllBytes(((File) content).toPath())
                        : ((String) content).getBytes(StandardCharsets.UTF_8);
                part(out, "name=\"file\"; filename=\"" + file.getKey() + "\"", entity.fileTypes.get(file.getKey()), data);
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Log.e(TAG, "post to " + url + path + " failed: " + e);
            return false;
        }
    }

    private static void part(OutputStream out, String disposition, String contentType, byte[] data) throws Exception {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
                + (contentType != null ? "Content-Type: " + contentType + "\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
}
