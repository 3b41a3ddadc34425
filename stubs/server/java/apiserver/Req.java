// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.util.Map;
import java.util.TreeMap;

/** The parameters of one request: headers, then query string, then form body (later wins). Names are case-insensitive. */
public class Req {

	public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String get(String k) {
		return params.get(k);
	}

	/** def when absent or empty (the app drops empty values). */
	public String get(String k, String def) {
		String v = params.get(k);
		return v == null || v.length() == 0 ? def : v;
	}

	public int getInt(String k, int def) {
		try {
			return Integer.parseInt(params.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	public String need(String k) throws ApiError {
		String v = params.get(k);
		if (v == null || v.trim().length() == 0) {
			throw new ApiError("缺少参数 " + k);
		}
		return v;
	}

	/** The user: the app sends uid (absent when logged out); user_id is taken too. Null for a guest. */
	public String userId() {
		String v = get("uid", get("user_id", null));
		return v == null || v.equals("0") ? null : v;
	}
}
