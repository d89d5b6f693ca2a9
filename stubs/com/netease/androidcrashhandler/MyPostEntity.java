/*
 * Stand-in for the crash-handler library's MyPostEntity (not served by any registry):
 * the params and files of one report.
 */
package com.netease.androidcrashhandler;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyPostEntity {
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    /** Attachment name to its content: a File, or the text itself. */
    final Map<String, Object> files = new LinkedHashMap<String, Object>();
    final Map<String, String> fileTypes = new LinkedHashMap<String, String>();

    public MyPostEntity() {
    }

    public MyPostEntity(MyPostEntity other) {
        params.putAll(other.params);
        files.putAll(other.files);
        fileTypes.putAll(other.fileTypes);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setFile(File file, String name, String contentType) {
        files.put(name, file);
        fileTypes.put(name, contentType);
    }

    public void setFile(String content, String name, String contentType) {
        files.put(name, content);
        fileTypes.put(name, contentType);
    }
}
