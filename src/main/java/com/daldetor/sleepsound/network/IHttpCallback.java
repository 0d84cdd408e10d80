/*
 * Receives a get or post result from Http: the decrypted body text, or a failure with no details.
 */
package com.daldetor.sleepsound.network;

public interface IHttpCallback {
    void onFailed();
    void onSucceed(String result);
}
