package com.jalvotec.nwb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvotra.glib.utils.SharedUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Test support: the stand-in backend started in-process with the app's setting pointed at it, waiting on the
 * main looper for answers, and logging a user in as the login screen does.
 */
public final class Stand {

    public static StubServer server;

    private Stand() {
    }

    /** A freshly seeded backend; the app's requests go to it. */
    public static StubServer start() throws Exception {
        stop();
        server = StubServer.start(0);
        System.setProperty(InternetRequestUtils.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Points the app at a closed port: the requests it starts now fail as without a network. */
    public static void offline() {
        ShadowToast.reset();
        System.setProperty(InternetRequestUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
    }

    /** Points the app back at the backend, then waits for the error the requests started offline got. */
    public static void online() {
        System.setProperty(InternetRequestUtils.SERVER_PROPERTY, server.baseUrl());
        waitToast("网络连接失败，请稍后重试");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's answers arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the backend as the given user (token may be ""); returns the whole answer. */
    public static JsonObject call(String path, String token, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("token", token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(body);
        }
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }

    /** Logs mobile in through the backend and stores the login as LoginActivity does; returns the token. */
    public static String login(String mobile) throws Exception {
        call("common/sendCode", "", "phone", mobile, "type", "1");
        JsonObject data = call("user/login", "", "mobile", mobile, "verify", server.store().smsCode(mobile),
                "code", "", "login_type", "app").getAsJsonObject("data");
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"nickname", "headimg", "token", "mobile", "my_code"}) {
            SharedUtils.saveData(app, key, data.get(key).getAsString());
        }
        SharedUtils.saveData(app, "user_id", data.get("id").getAsString());
        return data.get("token").getAsString();
    }
}
