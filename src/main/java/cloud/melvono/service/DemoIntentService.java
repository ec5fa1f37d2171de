package cloud.melvono.service;

import android.content.Context;

import cloud.melvono.api.app.BaseApplication;
import cloud.melvono.entity.AData;
import cloud.melvono.util.NoticeUtil;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Receives the push SDK's messages: each payload is shown as a notification and handed to the
 * page.
 */
public class DemoIntentService extends GTIntentService {
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        AData data = AData.Parse(new String(msg.getPayload()));
        NoticeUtil.SendNotice(context, data);
        BaseApplication.self.sendAUrl(data);
    }
}
