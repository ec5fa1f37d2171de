/*
 * Stand-in for the iFlytek speech SDK's RecognizerDialog, in place of the microphone and the
 * cloud recogniser: the words "heard" are typed into its field; on confirm they go to the listener
 * as one last result in the dictation format ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}, ...]}),
 * a ws entry a word, each with the space before it. Nothing typed is an error.
 */
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
    private final Context context;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) initListener.onInit(0);
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText heard = new EditText(context);
        new AlertDialog.Builder(context).setTitle("请开始说话…").setView(heard)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = heard.getText().toString().trim();
                        if (text.isEmpty()) {
                            listener.onError(new SpeechError("您好像没有说话哦"));
                            return;
                        }
                        try {
                            JSONArray ws = new JSONArray();
                            for (String word : text.split("(?<=\\S)(?=\\s)")) {
                                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
                            }
                            String json = new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
                            listener.onResult(new RecognizerResult(json), true);
                        } catch (JSONException e) {
                            listener.onError(new SpeechError(e.getMessage()));
                        }
                    }
                }).show();
    }
}
