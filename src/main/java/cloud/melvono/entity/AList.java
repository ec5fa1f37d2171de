/*
 * JSONArray subclass that parses text without throwing and returns its elements as AData copies;
 * it gives null when parsing fails or the index is out of range.
 */
package cloud.melvono.entity;

import org.json.JSONArray;
import org.json.JSONException;

public class AList extends JSONArray {
    public AList() {
        super();
    }

    private AList(String json) throws JSONException {
        super(json);
    }

    public static AList Parse(String json) {
        AList o = null;
        try {
            if (json != null) o = new AList(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public AData getJSONObject(int index) {
        AData r = null;
        try {
            // The element's text is parsed again, so an element that is not an object yields the
            // JsonError result.
            r = AData.Parse(super.getString(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r;
    }
}
