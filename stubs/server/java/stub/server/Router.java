// Stand-in for the app's backend (its hosts can't be had): maps API paths to handlers.
package stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Router {

    /** Answers one request with an envelope built by Api.ok(...) / Api.err(...) (or throws Api.Fail). */
    public interface Handler {
        JsonObject handle(Req q) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<>();

    /** path is what follows /api/, e.g. "common/sendCode" or "driver.index/leader". */
    public void on(String path, Handler h) {
        if (handlers.put(path, h) != null) {
            throw new IllegalStateException("registered twice: " + path);
        }
    }

    Handler get(String path) {
        return handlers.get(path);
    }
}
