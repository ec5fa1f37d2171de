/*
 * Replacement for RxVolley's ProgressListener (RxVolley is served by no registry).
 */
package com.kymjs.rxvolley.client;

public interface ProgressListener {
    void onProgress(long transferredBytes, long totalSize);
}
