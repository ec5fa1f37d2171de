package cloud.melvono;

import android.os.Looper;

import cloud.melvono.entity.AppInterface;
import cloud.melvono.page.VuePage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the launcher page as the app starts it, and the bridge its web view registered. */
public class Bridge {
    public final VuePage page = Robolectric.buildActivity(VuePage.class).setup().get();
    public final ShadowWebView web = shadowOf(page.webView);

    public void send(String json) {
        ((AppInterface) web.getJavascriptInterface("AppInterface")).nativeCall(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The javascript: URL the page got last, or null. */
    public String lastUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        String url = web.getLastLoadedUrl();
        return url.startsWith("javascript:") ? url : null;
    }

    /** The argument of the last javascript: call the page got. */
    public JSONObject answer() throws Exception {
        String url = lastUrl();
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }

    public JSONObject call(String json) throws Exception {
        send(json);
        return answer();
    }
}
