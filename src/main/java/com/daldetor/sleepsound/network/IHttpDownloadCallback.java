/*
 * Receives a download result from Http: the raw Response, or a failure with no details.
 */
package com.daldetor.sleepsound.network;

import okhttp3.Response;

public interface IHttpDownloadCallback {
    void onSuccess(Response response);
    void onFailure();
}
