/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (the SDK is served by no registry and its
 * cloud recogniser can't be had here): the app's set-up call, which needs nothing here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
