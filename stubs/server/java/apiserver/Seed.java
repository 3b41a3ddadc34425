// Part of the API replacement server, written from the app's calls.
package apiserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

/** Seed data: the class path resource /apiserver/<name> (".json" added when missing). */
public class Seed {

	public static <T> T load(String name, Class<T> type) {
		if (!name.endsWith(".json")) {
			name += ".json";
		}
		InputStream in = Seed.class.getResourceAsStream("/apiserver/" + name);
		if (in == null) {
			throw new IllegalStateException("seed /apiserver/" + name + " not on the class path");
		}
		try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, type);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
