package cloud.melvono.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * The text of a dictation result: the first candidate word ("cw"[0]."w") of each "ws" entry,
	 * joined in order.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
