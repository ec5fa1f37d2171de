/*
 * Replacement for RxVolley's HttpCallback (RxVolley is served by no registry): the answer of a
 * request, onSuccessInAsync on the worker thread, the others on the main thread.
 */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {
    public void onSuccessInAsync(byte[] t) {
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
