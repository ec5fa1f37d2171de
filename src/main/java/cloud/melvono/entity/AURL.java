/*
 * Command described by JSON sent from the web page: a type, an op name, a key name, a URL,
 * optional string params and a result id that is echoed back in replies. Parsing goes through
 * AData, so missing fields become null, or 0 for result_id, instead of failing.
 */
package cloud.melvono.entity;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AURL {

    public enum TYPE {
        APP,
        HTTP,
        LBS,
        FILE,
        PAGE;
        /**
         * Unknown names and null both fall back to APP, because valueOf throws on either and the
         * catch covers any Exception.
         */
        public static TYPE getValue(String value) {
            TYPE type;
            try {
                type = TYPE.valueOf(value);
            } catch (Exception ex) {
                type = TYPE.APP;
            }
            return type;
        }
    }

    private String remark;
    private String url;
    private TYPE type = TYPE.APP;
    private String op;
    private String keyName;
    private Map<String, String> params = new HashMap<String, String>();
    private int resultId;
    private String cloud;

    public AURL() {
    }

    public AURL(Context context, AData json) {
        loadJson(context, json);
    }

    public AURL(Context context, String json) {
        AData obj = AData.Parse(json);
        loadJson(context, obj);
    }

    /**
     * With the String constructor, malformed text parses to the JsonError object, so only remark
     * is found here; the other fields stay null and type becomes APP.
     */
    private void loadJson(Context context, AData json) {
        keyName = json.getString("key_name");
        setUrl(context, json.getString("url"));
        type = TYPE.getValue(json.getString("type"));
        op = json.getString("op");
        cloud = json.getString("cloud");
        remark = json.getString("remark");
        resultId = json.getInteger("result_id", 0);
        AData jparam = json.getJSONObject("params");
        if (jparam != null) {
            Iterator<String> iterator = jparam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each param value is stored in its text form, so numbers or nested objects become
                // strings.
                putParam(key, jparam.getString(key));
            }
        }
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(Context context, String url) {
        // A null url leaves the current value unchanged.
        if (url != null)
            this.url = url;
    }

    public TYPE getType() {
        return this.type;
    }

    public String getOp() {
        return this.op;
    }

    public String getKeyName() {
        return this.keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String toJson() {
        return null;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public int getResultId() {
        return this.resultId;
    }

    public String getCloud() {
        return cloud;
    }
}
