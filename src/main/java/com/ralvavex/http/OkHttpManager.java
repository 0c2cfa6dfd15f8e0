/*
 * Static helpers that turn a URL, form parameters and optional headers into a single OkHttpUtils
 * request and pass the callback to execute. The post variants set a url-encoded Content-Type
 * header; the token variants also read the stored "token_value" preference into an "auth" header.
 */
package com.ralvavex.http;

import com.ralvavex.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkHttpManager {

    /**
     * Builds its own header map, so callers without headers need not supply one.
     */
    public static void post(String url, Map<String,String> params,Callback callback){
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(callback);
    }

    public static void post(String url, Map<String,String> params,Map<String,String> headers,Callback callback){
        // Writes Content-Type into the caller's map, replacing any value already there; an
        // unmodifiable map would throw on this put.
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(callback);
    }

    public static void post(String url, String filePath, Map<String,String> params, Map<String,String> headers,Callback callback){
        // Same header write as above; the file at filePath is sent under the field name "file"
        // alongside params.
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        OkHttpUtils
                .post()
                .addFile("file",filePath,new File(filePath))
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .execute(callback);
    }

    public static void postAddToken(String url, Map<String,String> params,StringCallback callback){
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        // The token is read from SPUtil at call time, so a token stored later is used by the next
        // call; if none is stored, the header is sent with an empty value.
        headers.put("auth", SPUtil.getString("token_value", ""));
        OkHttpUtils.post().url(url).params(params).headers(headers).build().execute(callback);
    }

    /**
     * No headers or parameters are added, so any query must already be part of url.
     */
    public static void get(String url, StringCallback callback){
        OkHttpUtils.get().url(url).build().execute(callback);
    }

    public static void getAddToken(String url, StringCallback callback){
        Map<String,String> headers = new HashMap<>();
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        // Same auth lookup as postAddToken, used on a GET request.
        headers.put("auth", SPUtil.getString("token_value", ""));
        OkHttpUtils.get().url(url).headers(headers).build().execute(callback);
    }
}
