// Stand-in for the app's backend (its hosts can't be had): one API request as the areas see it.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Req {

    /** An uploaded file part, already stored; serve it with url(path). */
    public static class Upload {
        public String field;
        public String filename;
        public String contentType;
        /** Relative to /files/, e.g. "up/3-photo.png": keep this in rows, url() it in replies. */
        public String path;
        public long size;
    }

    private final Store store;
    private final String base;
    private final String token;
    private final Map<String, String> params;
    private final Map<String, Upload> uploads;

    Req(Store store, String base, String token, Map<String, String> params, Map<String, Upload> uploads) {
        this.store = store;
        this.base = base;
        this.token = token;
        this.params = params;
        this.uploads = uploads;
    }

    public Store store() {
        return store;
    }

    /** All form fields as sent (PHP-style keys like "ids[0]" kept as they are). */
    public Map<String, String> params() {
        return params;
    }

    /** A form field; "" when missing. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A whole-number form field; def when missing or not a number. */
    public int num(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The values of name[0], name[1], ... in index order. */
    public List<String> list(String name) {
        return new ArrayList<>(indexed(params, name).values());
    }

    /** The uploaded file of this part name, or null. */
    public Upload file(String name) {
        return uploads.get(name);
    }

    /** The uploaded files name[0], name[1], ... in index order. */
    public List<Upload> files(String name) {
        return new ArrayList<>(indexed(uploads, name).values());
    }

    /** The absolute URL of the upload of this part name, or null. */
    public String fileUrl(String name) {
        Upload u = uploads.get(name);
        return u == null ? null : url(u.path);
    }

    private static <T> TreeMap<Integer, T> indexed(Map<String, T> map, String name) {
        TreeMap<Integer, T> out = new TreeMap<>();
        for (Map.Entry<String, T> e : map.entrySet()) {
            String k = e.getKey();
            String index = k.startsWith(name + "[") && k.endsWith("]") ? k.substring(name.length() + 1, k.length() - 1) : "";
            if (index.matches("\\d{1,9}")) {
                out.put(Integer.parseInt(index), e.getValue());
            }
        }
        return out;
    }

    /** Base URL of this server as the client reached it, e.g. "http://127.0.0.1:8080". */
    public String base() {
        return base;
    }

    /** Absolute URL of a file path relative to /files/ (as seeds and uploads store them); absolute URLs and "" pass. */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + "/files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** The "token" header; "" when missing. */
    public String token() {
        return token;
    }

    /** The user row of the token, or null. */
    public JsonObject user() {
        return token.isEmpty() ? null : store.findBy("user", "token", token);
    }

    /** The user row of the token; answers 401 "请先登录" when there is none. */
    public JsonObject needUser() {
        JsonObject u = user();
        if (u == null) {
            throw new Api.Fail(401, "请先登录");
        }
        return u;
    }
}
