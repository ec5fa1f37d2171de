/*
 * JSONObject subclass whose accessors catch JSONException, so a missing or mistyped value yields
 * null, 0 or false instead of throwing. Nested objects and arrays come back as AData and AList,
 * built by reparsing their JSON text. Static factories build parsed objects or small id/remark
 * result objects.
 */
package cloud.melvono.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AData extends JSONObject implements Serializable {
    public AData() {
        super();
    }

    private AData(String json) throws JSONException {
        super(json);
    }

    /**
     * Returns null for null input, but malformed text is logged and replaced by the JsonError
     * result, so the caller gets an object with id 403 rather than null.
     */
    public static AData Parse(String json) {
        AData o = null;
        try {
            if (json != null) o = new AData(json);
        } catch (JSONException e) {
            e.printStackTrace();
            o = AData.JsonError();
        }
        return o;
    }

    public static AData JsonError() {
        return JsonResult(403, "网络数据读取失败");
    }

    public static AData JsonResult(int code) {
        return JsonResult(code, "操作成功");
    }

    /**
     * The object is built by formatting text, so the code becomes a string value: code 200 gives
     * an id of "200". If that text fails to parse, null is returned.
     */
    public static AData JsonResult(int code, String remark) {
        AData o = null;
        try {
            o = new AData(String.format("{\"id\":\"%s\", \"remark\":\"%s\"}", code, remark));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public JSONObject put(String key, int value) {
        JSONObject obj = null;
        try {
            obj = super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
    @Override
    public String getString(String name) {
        String r = null;
        // An absent key gives null; a present value is converted to text by the parent class.
        if (super.has(name)) {
            try {
                r = super.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public int getInt(String name) {
        int r = 0;
        if (super.has(name)) {
            try {
                r = super.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }
    public Integer getInteger(String name) {
        return getInteger(name, null);
    }
    /**
     * Unlike getInt, this separates an absent key, which returns defvalue, from a present one; a
     * present but non-numeric value still comes back as 0.
     */
    public Integer getInteger(String name, Integer defvalue) {
        if (super.has(name)) {
            return getInt(name);
        }else{
            return defvalue;
        }
    }
    @Override
    public boolean getBoolean(String name) {
        boolean r = false;
        if (super.has(name)) {
            try {
                r = super.getBoolean(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public AData getJSONObject(String name) {
        AData r = null;
        if (super.has(name)) {
            try {
                // The nested value is turned back into JSON text and parsed again, so the returned
                // AData is a separate copy and changes to it do not reach this object.
                r = AData.Parse(super.getString(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public AList getJSONArray(String name) {
        AList r = null;
        if (super.has(name)) {
            try {
                r = AList.Parse(super.getString(name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public JSONObject put(String key, Object value) {
        // Returns null even when the put succeeds, so calls cannot be chained on the result.
        try {
            super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
