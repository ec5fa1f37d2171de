/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer: holds the recognition parameters; the
 * recognising itself is done by the stand-in RecognizerDialog.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<String, String>();

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) listener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }
}
