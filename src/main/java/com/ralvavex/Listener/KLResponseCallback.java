/*
 * Adapts the OkHttp callback so each response reaches the subclass as one string.
 */
package com.ralvavex.Listener;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class KLResponseCallback extends Callback<String> {
        @Override
        public String parseNetworkResponse(Response response, int id) throws IOException {
            // Reads the whole body as text; an OkHttp body can be consumed only once.
            return response.body().string();
        }
    }
