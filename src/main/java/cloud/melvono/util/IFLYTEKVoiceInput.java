/*
 * Runs one dictation session in the speech SDK's dialog and inserts the recognized text at the
 * cursor of an EditText. recognition stores the target view, clears earlier pieces and shows the
 * dialog. The dialog listener passes each result to printResult, which rebuilds thisText, and
 * inserts that text once the last result arrives. Init and error messages go to showToast.
 */
package cloud.melvono.util;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IFLYTEKVoiceInput {
    private Context context;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private String thisText;
    private EditText view;

    public void recognition(Context context, final EditText view) {
        this.context = context;
        this.view = view;
        // Clearing keeps text from an earlier session on the same instance out of this one.
        mIatResults.clear();
        // 初始化识别对象
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

        // 初始化听写Dialog
        RecognizerDialog iatDialog = new RecognizerDialog(context, mInitListener);

        // 设置语法ID为空
        mIat.setParameter("cloud_grammar", null);
        // 设置听写引擎
        mIat.setParameter("domain", "iat");
        // 设置普通话
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");

        //设置采样率
        mIat.setParameter("sample_rate", "16000");
        //设置引擎为云端
        mIat.setParameter("engine_type", "cloud");


        // 显示听写对话框
        iatDialog.setListener(recognizerDialogListener);
        iatDialog.show();
        showToast("请开始说话…");
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);

            // Inserting only on the last callback stops partial text from being inserted several
            // times; insertion at the selection start leaves any selected text in place.
            if (isLast) {
                view.getText().insert(view.getSelectionStart(), thisText);
            }

        }

        @Override
        public void onError(SpeechError error) {
            // 回调错误
            showToast("错误描述：" + error.getErrorDescription());
        }

    };

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 最终处理方法。
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn overwrites its earlier piece in place; if the JSON parse failed, the piece
        // is stored under a null key.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        thisText = resultBuffer.toString();
    }

    // 不显示提示
    private void showToast(String showText) {
    }
}
