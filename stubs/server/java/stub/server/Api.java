// Stand-in for the app's backend (its hosts can't be had): reply envelopes and small JSON helpers.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Api {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Api() {
    }

    /** Thrown anywhere in a handler: answered as err(code, msg). */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** {"code":200,"msg":"ok","data":{}} */
    public static JsonObject ok() {
        return ok(new JsonObject());
    }

    /** {"code":200,"msg":"ok","data":data}; data is a JsonElement or anything Gson can write. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** {"code":code,"msg":msg,"data":null}: 400 validation, 401 not logged in, 404 unknown id. */
    public static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    /** obj("id", "1", "list", someArray, ...): strings, numbers and booleans go out as strings. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v == null ? new JsonPrimitive("") : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
