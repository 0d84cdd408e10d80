/*
 * Singleton wrapper around one lazily built OkHttpClient that sends asynchronous GET, POST and
 * download requests, each tagged so it can be cancelled later. The get and post methods decrypt
 * the body with Decrypt and hand the resulting string to IHttpCallback, reporting onFailed on
 * network errors, decode errors or exceptions. The download method hands the raw Response to
 * IHttpDownloadCallback. Callbacks run on OkHttp's worker threads, not the caller's. destroy
 * cancels every call and drops both the client and the instance, so the next use builds fresh
 * ones.
 */
package com.daldetor.sleepsound.network;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class Http {
    private static Http _instance;
    private Http() {}
    public static Http getInstance() {
        if (_instance == null) {
            synchronized (Http.class) {
                if (_instance == null) {
                    _instance = new Http();
                }
            }
        }
        return _instance;
    }

    private OkHttpClient okHttpClient = null;
    /**
     * Built on first use: 2 seconds to connect, 5 seconds each to read and write.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient != null) {
            return okHttpClient;
        }

        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }

    public void download(String url, String tag, IHttpDownloadCallback iHttpDownloadCallback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .addHeader("Connection", "keep-alive")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1; rv:5.0) Gecko/20100101 Firefox/5.0")
                .addHeader("Accept-Encoding", "gzip, deflate")
                .get();
        // A null tag becomes an empty string, so every request sent from here has a tag whose
        // toString works in cancelTask.
        if (tag == null) {
            tag = "";
        }
        Call call = getOkHttpClient().newCall(builder.tag(tag).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iHttpDownloadCallback != null) {
                    iHttpDownloadCallback.onFailure();
                }
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An exception from onSuccess is only printed; unlike get and post, it is not
                // reported as a failure.
                try {
                    if (iHttpDownloadCallback != null) {
                        iHttpDownloadCallback.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        });
    }

    public void get(String url, Map<String, String> params, String tag, IHttpCallback iHttpCallback) {
        Uri uri = getUrl(url, params);
        Request.Builder builder = new Request.Builder()
                .url(uri.toString())
                .get();
        if (tag == null) {
            tag = "";
        }
        Call call = getOkHttpClient().newCall(builder.tag(tag).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iHttpCallback != null) {
                    iHttpCallback.onFailed();
                }
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // If decryption fails or onSucceed itself throws, onFailed is called, so a
                    // caller can see onFailed after onSucceed for the same request.
                    String ret = Decrypt.decrypt(response.body().string());
                    if (iHttpCallback != null) {
                        iHttpCallback.onSucceed(ret);
                    }
                } catch (Exception e) {
                    if (iHttpCallback != null) {
                        iHttpCallback.onFailed();
                    }
                    e.printStackTrace();
                } finally {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        });
    }

    public void post(String url, Map<String, String> params, String tag, IHttpCallback iHttpCallback) {
        RequestBody requestBody = getRequestBody(params);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        if (tag == null) {
            tag = "";
        }
        Call call = getOkHttpClient().newCall(builder.tag(tag).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (iHttpCallback != null) {
                    iHttpCallback.onFailed();
                }
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String ret = Decrypt.decrypt(response.body().string());
                    if (iHttpCallback != null) {
                        iHttpCallback.onSucceed(ret);
                    }
                } catch (Exception e) {
                    if (iHttpCallback != null) {
                        iHttpCallback.onFailed();
                    }
                    e.printStackTrace();
                } finally {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        });
    }

    /**
     * A null or empty map returns the URL unchanged. Null values become empty strings: for
     * example, page=2 and q=null give "?page=2&q=". Parameters follow the map's key order.
     */
    private Uri getUrl(String url, Map<String, String> params) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (params == null) {
            return uri.build();
        }

        int total = params.size();
        if (total == 0) {
            return uri.build();
        }

        if (total > 0) {
            Object[] keys = params.keySet().toArray();
            for (int i = 0; i < total; i++) {
                String value = params.get(keys[i]);
                String key = String.valueOf(keys[i]);
                if (value == null) {
                    value = "";
                }
                uri.appendQueryParameter(key, value);
            }
        }

        return uri.build();
    }

    /**
     * Form fields are added in the map's key order.
     */
    private RequestBody getRequestBody(Map<String, String> params) {
        // Without parameters the body is an empty form: a POST must have one.
        if (params == null) {
            return new FormBody.Builder().build();
        }

        int total = params.size();
        if (total == 0) {
            return new FormBody.Builder().build();
        }

        RequestBody requestBody = null;
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (total > 0) {
            Object[] keys = params.keySet().toArray();
            for (int i = 0; i < total; i++) {
                formBodyBuilder.add(String.valueOf(keys[i]), params.get(keys[i]));
            }
            requestBody = formBodyBuilder.build();
        }

        return requestBody;
    }

    // 取消任务: 等待队列中标签包含 tag 的任务, 以及正在执行中标签等于 tag 的任务
    public void cancelTask(String tag) {
        if (tag == null) {
            return;
        }
        try {
            List<Call> calls = getOkHttpClient().dispatcher().queuedCalls();
            for (Call call : calls) {
                // Queued calls match on substring while running calls need an exact match: tag
                // "home" cancels a queued "home_list" but not a running one.
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }

            List<Call> runningCalls = getOkHttpClient().dispatcher().runningCalls();
            for (Call call : runningCalls) {
                if (call.request().tag().toString().equals(tag)) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAllTask() {
        try {
            getOkHttpClient().dispatcher().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        cancelAllTask();
        // A caller still holding the old instance gets a newly built client on its next request,
        // through getOkHttpClient.
        okHttpClient = null;
        _instance = null;
    }
}
