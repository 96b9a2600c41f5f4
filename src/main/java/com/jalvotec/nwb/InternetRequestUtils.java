package com.jalvotec.nwb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvotra.glib.utils.SharedUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts to the backend off the main thread and answers on the main thread.
 * The body is a form ({@link #post(Map, String, ApiResule)}) or multipart with files
 * ({@link #post(Map, Map, String, ApiResule)}); the saved login token goes in the "token" header.
 * The server answers {"code":200,"msg":..,"data":..}: code 200 hands the raw body to onSuccess, any other
 * code goes to onErrors with the server's msg; network and parse failures go to onErrors with code -1.
 */
public class InternetRequestUtils {

    /**
     * The one setting that points the app at another server (a Java system property such as
     * "http://127.0.0.1:8080"): when set, it replaces scheme, host and port of every URL (ws:// and wss:// URLs
     * get ws or wss for http or https); unset, URLs go as written.
     */
    public static final String SERVER_PROPERTY = "nwb.server";
    public static final int SUCCESS = 200;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface ApiResule {
        void onSuccess(String response);

        void onErrors(int code, String message);
    }

    private final Context context;

    public InternetRequestUtils(Context context) {
        this.context = context;
    }

    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        int start = url == null ? -1 : url.indexOf("://");
        if (server == null || server.isEmpty() || start < 0) {
            return url;
        }
        int end = url.indexOf('/', start + 3);
        // a websocket URL keeps its scheme family: the setting's http becomes ws, https becomes wss
        String base = url.startsWith("ws") ? server.replaceFirst("^http", "ws") : server;
        return base + (end < 0 ? "" : url.substring(end));
    }

    public void post(Map<String, String> params, String url, ApiResule callBack) {
        post(params, null, url, callBack);
    }

    public void post(Map<String, String> params, Map<String, String> files, String url, ApiResule callBack) {
        final String token = context == null ? "" : SharedUtils.getData(context, "token");
        final String target = rewrite(url);
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String body = null;
            int code;
            String msg;
            try {
                body = send(target, token, params, files);
                JSONObject json = new JSONObject(body);
                code = json.optInt("code", -1);
                msg = json.optString("msg");
            } catch (Exception e) {
                code = -1;
                msg = "网络连接失败，请稍后重试";
            }
            final String response = body;
            final int resultCode = code;
            final String message = msg;
            main.post(() -> {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                if (resultCode == SUCCESS) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onErrors(resultCode, message);
                }
            });
        });
    }

    private static String send(String url, String token, Map<String, String> params, Map<String, String> files) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("token", token);
        if (files == null) {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        } else {
            String boundary = "----nwb" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
                    }
                }
                for (Map.Entry<String, String> e : files.entrySet()) {
                    if (e.getValue() == null) {
                        continue;
                    }
                    File file = new File(e.getValue());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream body = in) {
                copy(body, buffer);
            }
        }
        conn.disconnect();
        return buffer.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
