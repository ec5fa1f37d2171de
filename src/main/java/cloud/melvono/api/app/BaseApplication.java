/*
 * Application subclass that keeps a static reference to the running instance and holds app-wide
 * state: a database handle, an icon resource id and the main WebView. sendAUrl forwards data to
 * that WebView, so setMainWeb has to be called before sendAUrl.
 */
package cloud.melvono.api.app;

import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import cloud.melvono.entity.AData;
import cloud.melvono.view.WebView;

import com.iflytek.cloud.SpeechUtility;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication self;
    private SQLiteDatabase db;

    @Override
    public void onCreate() {
        super.onCreate();
        // self is only assigned here, so it stays null until the framework has run onCreate.
        self = this;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    protected void initSpeech(String appId) {
        SpeechUtility.createUtility(this, "appid=" + appId);
    }

    private int appIcon;
    public void setAppIcon(int iconId){
        this.appIcon=iconId;
    }
    public int getAppIcon(){
        return this.appIcon;
    }

    private WebView mainWeb;
    public void setMainWeb(WebView web){
        this.mainWeb = web;
    }

    public void sendAUrl(AData aurl){
        mainWeb.sendAUrl(aurl);
    }
}
