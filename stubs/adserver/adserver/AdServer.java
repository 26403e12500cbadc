/*
 * Stand-in for the ad server, which is not rebuilt here: a plain JDK HttpServer on 127.0.0.1 that
 * answers the endpoints the SDK posts to from the ads in ads.json beside it. It issues tokens on
 * register, tells the time, gives the headline ads of a date and pages of ads of a type, answers
 * code 0 to statistics and keeps every request so a run can read them, and serves the images and
 * the APK its ads point at (HTTP Range honoured, sent in slow chunks so a transfer can be paused).
 */
package adserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A single instance from shared() binds a port the system picks and publishes its base URL as the
 * sdads.base_url system property, so it must be created before anything reads that property. Each
 * exchange is first recorded and then dispatched by path. Ad data is copied per call, with its
 * icon, wide_image and url values prefixed by the base URL. Bodies are written in 8 KiB chunks,
 * with status 206 and a Content-Range header when the Range offset is above zero. A Range starting
 * at or past the APK's end gets 416. Errors while writing a body are swallowed. Ad-list pages are
 * cut by page and size, and the page total is rounded up, so 5 ads at size 2 give 3 pages.
 */
public class AdServer {
    private static final int CHUNK = 8 * 1024;
    private static final long CHUNK_DELAY_MS = 15;
    private static AdServer sShared;

    private final Gson mGson = new Gson();
    private final HttpServer mServer;
    private final String mBaseUrl;
    private final List<Map<String, Object>> mAds;
    private final byte[] mImage = resource("ad.png");
    private final byte[] mApk = resource("demo.apk");
    /** Every request as path, method, Range header and body parameters, in arrival order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public AdServer() throws IOException {
        mAds = mGson.fromJson(new InputStreamReader(AdServer.class.getResourceAsStream("ads.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** One server for the whole JVM; sdads.base_url points the SDK at it. */
    public static synchronized AdServer shared() throws IOException {
        if (sShared == null) {
            sShared = new AdServer();
            System.setProperty("sdads.base_url", sShared.getBaseUrl());
        }
        return sShared;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The requests received on a path, oldest first. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> result = new ArrayList<>();
        synchronized (requests) {
            for (Map<String, String> r : requests) {
                if (path.equals(r.get("path"))) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    /** The ads of a type as the server sends them, URLs made absolute. */
    public List<Map<String, Object>> ads(int type) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> ad : mAds) {
            if (((Number) ad.get("type")).intValue() == type) {
                Map<String, Object> copy = new LinkedHashMap<>(ad);
                for (String key : new String[] {"icon", "wide_image", "url"}) {
                    if (copy.containsKey(key)) {
                        copy.put(key, mBaseUrl + copy.get(key));
                    }
                }
                result.add(copy);
            }
        }
        return result;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> params = parseForm(ex.getRequestBody());
        Map<String, String> record = new LinkedHashMap<>(params);
        record.put("path", path);
        record.put("method", ex.getRequestMethod());
        if (ex.getRequestHeaders().getFirst("Range") != null) {
            record.put("range", ex.getRequestHeaders().getFirst("Range"));
        }
        requests.add(record);
        try {
            if (path.startsWith("dev/")) {
                json(ex, Map.of("code", 0));
            } else if (path.equals("service/app_regist")) {
                String token = UUID.randomUUID().toString();
                json(ex, Map.of("code", 0, "request_token", "rt-" + token, "statistics_token", "st-" + token));
            } else if (path.equals("service/system_time")) {
                json(ex, Map.of("code", 0, "time", System.currentTimeMillis() / 1000L));
            } else if (path.equals("service/ad_banner")) {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Map<String, Object> ad : ads(1)) {
                    if ("*".equals(ad.get("date")) || String.valueOf(ad.get("date")).equals(params.get("date"))) {
                        data.add(ad);
                    }
                }
                json(ex, Map.of("code", 0, "data", data, "current_page", 0, "total_page", 1));
            } else if (path.equals("service/ad_list")) {
                List<Map<String, Object>> all = ads(Integer.parseInt(params.get("type")));
                int page = Integer.parseInt(params.get("page"));
                int size = Integer.parseInt(params.get("size"));
                int from = Math.min(page * size, all.size());
                json(ex, Map.of("code", 0, "data", all.subList(from, Math.min(from + size, all.size())),
                        "current_page", page, "total_page", (all.size() + size - 1) / size));
            } else if (path.startsWith("img/")) {
                send(ex, "image/png", mImage, 0, false);
            } else if (path.startsWith("apk/")) {
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null ? Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
                if (from >= mApk.length) {
                    ex.sendResponseHeaders(416, -1);
                } else {
                    send(ex, "application/vnd.android.package-archive", mApk, from, true);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, "application/json; charset=utf-8", mGson.toJson(body).getBytes(StandardCharsets.UTF_8), 0, false);
    }

    private void send(HttpExchange ex, String type, byte[] data, int from, boolean slow) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = from; i < data.length; i += CHUNK) {
                out.write(data, i, Math.min(CHUNK, data.length - i));
                out.flush();
                if (slow) {
                    Thread.sleep(CHUNK_DELAY_MS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading, as a paused or canceled download does
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
