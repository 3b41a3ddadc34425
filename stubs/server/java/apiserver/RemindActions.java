// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calendar reminders per user.
 * State, read by tests: reminds (each {remindId, uid, remindMsg, startTime, endTime}, times as the app sent them).
 */
public class RemindActions {

	public static List<Map<String, String>> reminds;
	static int nextId;

	static Map<String, String> find(String uid, String remindId) {
		for (Map<String, String> r : reminds) {
			if (r.get("uid").equals(uid) && r.get("remindId").equals(remindId)) {
				return r;
			}
		}
		return null;
	}

	static void register(ApiServer s) {
		reminds = new ArrayList<Map<String, String>>();
		nextId = 1;

		// create, or update when remindId is one of the user's
		s.on("add_calendar_remind", req -> {
			String uid = AccountActions.me(req).id;
			Map<String, String> r = find(uid, req.get("remindId", ""));
			if (r == null) {
				r = new LinkedHashMap<String, String>();
				r.put("remindId", String.valueOf(nextId++));
				r.put("uid", uid);
				reminds.add(r);
			}
			r.put("remindMsg", req.need("remindMsg"));
			r.put("startTime", req.need("startTime"));
			r.put("endTime", req.get("endTime", ""));
			return ApiServer.map("remindId", r.get("remindId"));
		});
		s.on("del_calendar_remind", req -> {
			reminds.remove(find(AccountActions.me(req).id, req.need("remindId")));
			return null;
		});
		s.on("calendar_remind_list", req -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, String> r : reminds) {
				if (r.get("uid").equals(req.userId())) {
					String start = r.get("startTime");
					// the app reads startTime as yyyy-MM-dd HH:mm:ss
					l.add(ApiServer.map("remindId", r.get("remindId"), "remindMsg", r.get("remindMsg"),
							"startTime", start.length() == 16 ? start + ":00" : start, "endTime", r.get("endTime")));
				}
			}
			return l;
		});
	}
}
