package cloud.melvono.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cloud.melvono.entity.AData;
import cloud.melvono.entity.AppInterface;
import cloud.melvono.page.BasePage;

/**
 * The page's web view: runs the page's script, keeps its navigation inside itself and hands the
 * script's nativeCall to AppInterface.
 */
public class WebView extends android.webkit.WebView {
    private AppInterface appInterface;

    public WebView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        appInterface = new AppInterface((BasePage) context, this);
        addJavascriptInterface(appInterface, "AppInterface");
    }

    public void sendAUrl(AData data) {
        appInterface.sendAUrl(data);
    }
}
