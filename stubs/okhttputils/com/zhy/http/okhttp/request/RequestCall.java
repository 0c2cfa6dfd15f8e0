/* Part of the okhttputils stand-in (see OkHttpUtils): a built request, sent with execute(callback). */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub gives a null callback no default and never calls onBefore or
     * onAfter.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        // This id is always 0, while okhttputils passes the id set on the request builder, so
        // callbacks here cannot tell requests apart by id.
        final int id = 0;
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliver(call, e, null);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliver(call, new IOException("Canceled!"), null);
                    } else if (!response.isSuccessful()) {
                        deliver(call, new IOException("HTTP " + response.code()), null);
                    } else {
                        deliver(call, null, callback.parseNetworkResponse(response, id));
                    }
                } catch (Exception e) {
                    deliver(call, e, null);
                } finally {
                    response.close();
                }
            }

            @SuppressWarnings("unchecked")
            private void deliver(final Call call, final Exception e, final Object result) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            callback.onError(call, e, id);
                        } else {
                            callback.onResponse(result, id);
                        }
                    }
                });
            }
        });
    }
}
