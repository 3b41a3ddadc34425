// Part of the API replacement server, written from the app's calls (消息).
// State for tests: MessageActions.messages (newest first; uid "" = to every user) and
// read (uid -> ids of the messages that user has read).
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageActions {

	public static class Msg {
		public String id, uid, msg_type, msg_title, message, msg_content, dateline;
	}

	static class Data {
		List<Msg> messages;
	}

	public static final List<Msg> messages = new ArrayList<Msg>();
	public static final Map<String, Set<String>> read = new LinkedHashMap<String, Set<String>>();

	static void register(ApiServer s) {
		messages.clear();
		messages.addAll(Seed.load("messages.json", Data.class).messages);
		read.clear();
		s.on("user_msg", MessageActions::list);
		s.on("usermsg_set_isread", MessageActions::setRead);
	}

	/** data 直接是数组 */
	static Object list(Req req) {
		String uid = req.userId();
		List<Object> list = new ArrayList<Object>();
		for (Msg m : mine(uid)) {
			if (m.msg_type.equals(req.get("msg_type", m.msg_type))) {
				list.add(ApiServer.map("id", m.id, "msg_title", m.msg_title, "message", m.message, "msg_content", m.msg_content,
						"dateline", m.dateline, "is_read", read.containsKey(uid) && read.get(uid).contains(m.id) ? "1" : "0"));
			}
		}
		return ApiServer.page(list, req);
	}

	/** id 一条，或 readall=1 全部 */
	static Object setRead(Req req) throws ApiError {
		String uid = AccountActions.me(req).id;
		Set<String> set = read.computeIfAbsent(uid, k -> new LinkedHashSet<String>());
		boolean all = "1".equals(req.get("readall"));
		String id = all ? null : req.need("id");
		for (Msg m : mine(uid)) {
			if (all || m.id.equals(id)) {
				set.add(m.id);
			}
		}
		if (!all && !set.contains(id)) {
			throw new ApiError("消息不存在");
		}
		return null;
	}

	/** 发给这个用户的和发给所有人的; 访客没有消息 */
	private static List<Msg> mine(String uid) {
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : messages) {
			if (uid != null && (m.uid.length() == 0 || m.uid.equals(uid))) {
				list.add(m);
			}
		}
		return list;
	}
}
