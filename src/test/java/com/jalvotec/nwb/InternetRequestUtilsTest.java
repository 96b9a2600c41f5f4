/*
 * Checks InternetRequestUtils in two ways. rewrite is tested on its own, both with and without
 * SERVER_PROPERTY set. post is tested against the in-process backend and must deliver either the
 * body or an error code and message through the ApiResule callback. Every callback writes the
 * shared one-element result array, and tearDown stops the backend and clears the property so no
 * test inherits a server setting.
 */
package com.jalvotec.nwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The request helper every screen posts through. */
@RunWith(RobolectricTestRunner.class)
public class InternetRequestUtilsTest {

    /**
     * A one-element array lets the anonymous callback store its outcome; tests set it to null
     * before waiting for the next answer.
     */
    private final String[] result = new String[1];
    private final InternetRequestUtils.ApiResule recorder = new InternetRequestUtils.ApiResule() {
        @Override
        public void onSuccess(String response) {
            result[0] = "ok " + response;
        }

        @Override
        public void onErrors(int code, String message) {
            result[0] = code + " " + message;
        }
    };

    @After
    public void tearDown() throws Exception {
        Stand.stop();
        System.clearProperty(InternetRequestUtils.SERVER_PROPERTY);
    }

    @Test
    public void theSettingReplacesSchemeHostAndPortOnly() {
        // Without the setting, rewrite returns the URL unchanged, doubled slash included.
        System.clearProperty(InternetRequestUtils.SERVER_PROPERTY);
        assertEquals("https://www.app.example//api/user/login", InternetRequestUtils.rewrite("https://www.app.example//api/user/login"));
        System.setProperty(InternetRequestUtils.SERVER_PROPERTY, "http://127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080//api/user/login", InternetRequestUtils.rewrite("https://www.app.example//api/user/login"));
        // An explicit port such as 9000 is replaced as well, and the path is kept.
        assertEquals("http://127.0.0.1:8080/api/x", InternetRequestUtils.rewrite("https://api.example:9000/api/x"));
        // A ws URL keeps its ws scheme but takes the setting's host and port; an empty path stays
        // empty.
        assertEquals("ws://127.0.0.1:8080", InternetRequestUtils.rewrite("ws://www.app.example:9522"));
    }

    @Test
    public void nullMapsAndValuesAreSentAndServerErrorsCarryItsMessage() throws Exception {
        Stand.start();
        InternetRequestUtils utils = new InternetRequestUtils(RuntimeEnvironment.getApplication());
        // A null parameter map is still posted, and the reply body begins with a JSON object.
        utils.post(null, "https://www.service.example/api/common/customer_service", recorder);
        Stand.waitFor(() -> result[0] != null);
        assertTrue(result[0].startsWith("ok {"));

        result[0] = null;
        Map<String, String> params = new HashMap<>();
        // A null value is sent rather than dropped, and the backend's 400 reply reaches onErrors
        // as its code and message.
        params.put("phone", null);
        utils.post(params, "https://www.app-host.example//api/common/sendCode", recorder);
        Stand.waitFor(() -> result[0] != null);
        assertEquals("400 手机号格式不正确", result[0]);
    }

    @Test
    public void anUnreachableServerReachesOnErrors() throws Exception {
        Stand.start();
        // The property still names the stopped server's port, so the connection fails and onErrors
        // receives code -1.
        Stand.stop();
        new InternetRequestUtils(RuntimeEnvironment.getApplication())
                .post(new HashMap<>(), "https://www.app.example/api/common/introduce", recorder);
        Stand.waitFor(() -> result[0] != null);
        assertTrue(result[0].startsWith("-1 "));
    }
}
