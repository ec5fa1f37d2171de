/*
 * Stand-in for the iFlytek speech SDK's InitListener: told the engine's set-up code, 0 for success.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
