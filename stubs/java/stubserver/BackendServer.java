// A stand-in of the app's backend, for running the app here (tests and the start command): a small
// HTTP server on 127.0.0.1 that answers the paths the app calls (see Backend) and serves the media,
// pictures and app package whose URLs those answers hand out, all made by the server itself.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements AutoCloseable {
  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final Pattern MEDIA = Pattern.compile("media/(\\d{1,9})/(\\d{1,9})/(?:index\\.m3u8|(\\d{1,4})\\.ts)");
  private static final Pattern LIVE = Pattern.compile("live/(\\d{1,9})/(\\d{1,9})/(\\d{1,9})/(?:index\\.m3u8|(\\d{1,15})\\.ts)");
  /** An empty zip: what download/app.apk (the update and share links) serves. */
  private static final byte[] APK = Base64.getDecoder().decode("UEsFBgAAAAAAAAAAAAAAAAAAAAAAAA==");
  private static final Pattern IMG = Pattern.compile("img/(vod|thumb|slide|topic|avatar|ad)/(\\d{1,9})\\.png");

  /** A picture (posters, avatars, topics) of one pixel in a plain colour taken from seed: a PNG of its own for each kind and id. */
  private static byte[] png(int seed) {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 2).array());
    byte[] row = {0, (byte) (40 + (seed >>> 24) * 176 / 256), (byte) (40 + (seed >>> 16 & 0xff) * 176 / 256), (byte) (40 + (seed >>> 8 & 0xff) * 176 / 256)};
    java.util.zip.Deflater deflater = new java.util.zip.Deflater();
    deflater.setInput(row);
    deflater.finish();
    byte[] data = new byte[64];
    chunk(out, "IDAT", java.util.Arrays.copyOf(data, deflater.deflate(data)));
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    crc.update(type.getBytes(StandardCharsets.US_ASCII));
    crc.update(data);
    out.writeBytes(java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
    out.writeBytes(data);
    out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
  }

  private final HttpServer http;
  private final ExecutorService pool;
  private final Backend backend;
  private final String baseUrl;
  private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

  /** Starts a new server with fresh state on a free port of 127.0.0.1. */
  public static BackendServer start() { return start(0); }

  public static BackendServer start(int port) {
    try {
      return new BackendServer(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private BackendServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    backend = new Backend(load("settings.json"), load("catalog.json"), baseUrl);
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-backend");
      t.setDaemon(true);
      return t;
    });
    http.setExecutor(pool);
    http.createContext("/", this::serve);
    http.start();
  }

  /** A data file from the classpath, with {base} replaced by the base URL. */
  private JsonObject load(String name) throws IOException {
    try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/" + name)) {
      if (in == null) throw new IOException("missing resource stubserver/" + name);
      return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl)).getAsJsonObject();
    }
  }

  /** http://127.0.0.1:PORT/ (the app's paths, e.g. index/index, are relative to it). */
  public String baseUrl() { return baseUrl; }

  @Override
  public void close() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** The live settings (settings.json as loaded); changes apply to the next requests. */
  public JsonObject settings() { return backend.settings; }

  /** Every request served so far, as "METHOD path?query". */
  public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

  /** A system notice for every user (message/notice); returns its id. */
  public int postNotice(String title, String content) { return postNotice(0, title, content); }

  /** A system notice for one user (0 = every user); returns its id. */
  public int postNotice(int userId, String title, String content) {
    synchronized (backend) { return backend.notice(userId, title, content, 0, 0).num("id"); }
  }

  /** The latest Android version that index/version reports. */
  public void setVersion(String version, int versionCode) {
    synchronized (backend) {
      JsonObject v = backend.settings.getAsJsonObject("version").getAsJsonObject("1");
      v.addProperty("version", version);
      v.addProperty("version_code", versionCode);
    }
  }

  /** Answers a feedback: note/list shows it, index/index counts it in message_num until then. */
  public boolean replyFeedback(int feedbackId, String reply) {
    synchronized (backend) {
      for (Backend.Rec n : backend.rows("note", n -> n.num("id") == feedbackId)) {
        n.set("reply", reply).set("reply_time", Backend.now()).set("reply_unread", 1);
        return true;
      }
      return false;
    }
  }

  /** The id of the user registered with this phone, or 0. */
  public int userId(String phone) {
    synchronized (backend) { Backend.User u = backend.byPhone(phone); return u == null ? 0 : u.id; }
  }

  // ---- HTTP

  private void serve(HttpExchange ex) throws IOException {
    try {
      String query = ex.getRequestURI().getRawQuery();
      String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
      requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
      Map<String, String> params = new LinkedHashMap<>();
      parseForm(query, params);
      byte[] body = ex.getRequestBody().readAllBytes();
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded")))
        parseForm(new String(body, StandardCharsets.UTF_8), params);
      for (String h : new String[]{"token", "uni_code"})
        if (params.getOrDefault(h, "").isEmpty() && ex.getRequestHeaders().getFirst(h) != null) params.put(h, ex.getRequestHeaders().getFirst(h));
      Matcher m;
      if ((m = MEDIA.matcher(path)).matches()) {
        int vod = Integer.parseInt(m.group(1)), ep = Integer.parseInt(m.group(2));
        int segments = media("segments");
        if (!backend.hasEpisode(vod, ep) || m.group(3) != null && Integer.parseInt(m.group(3)) >= segments) notFound(ex);
        else if (m.group(3) == null) send(ex, 200, "application/vnd.apple.mpegurl", playlist(0, segments, true));
        else {
          java.util.concurrent.locks.LockSupport.parkNanos(media("segment_delay_ms") * 1_000_000L); // a slower network, for tests
          send(ex, 200, "video/mp2t", ts("vod " + vod + " ep " + ep + " seg " + m.group(3)));
        }
      } else if ((m = LIVE.matcher(path)).matches()) {
        if (!backend.live().toString().contains(baseUrl + path.replaceFirst("[^/]*$", "index.m3u8"))) notFound(ex);
        else if (m.group(4) == null) send(ex, 200, "application/vnd.apple.mpegurl", playlist(Backend.now() / media("segment_seconds") - 2, 3, false));
        else send(ex, 200, "video/mp2t", ts(path));
      } else if ((m = IMG.matcher(path)).matches()) {
        send(ex, 200, "image/png", png((m.group(1) + "/" + m.group(2)).hashCode() * 0x9E3779B1));
      } else if (path.equals("download/app.apk")) {
        send(ex, 200, "application/vnd.android.package-archive", APK);
      } else {
        Object answer = backend.handle(new Backend.Req(path, params));
        if (answer == null) notFound(ex);
        else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Backend.map("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void parseForm(String s, Map<String, String> into) {
    if (s == null || s.isEmpty()) return;
    for (String pair : s.split("&")) {
      int eq = pair.indexOf('=');
      String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
      if (!k.isEmpty()) into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
  }

  private static void notFound(HttpExchange ex) throws IOException {
    send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    ex.close();
  }

  // ---- made-up media

  private int media(String key) { return backend.settings.getAsJsonObject("media").get(key).getAsInt(); }

  private byte[] playlist(long first, int count, boolean vod) {
    int secs = media("segment_seconds");
    StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + secs + "\n#EXT-X-MEDIA-SEQUENCE:" + Math.max(0, first) + "\n");
    if (vod) sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
    for (long i = Math.max(0, first); i < Math.max(0, first) + count; i++) sb.append("#EXTINF:").append(secs).append(".0,\n").append(i).append(".ts\n");
    if (vod) sb.append("#EXT-X-ENDLIST\n");
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }

  /** MPEG-TS null packets (188 bytes, sync byte 0x47); the first one carries the label. */
  private byte[] ts(String label) {
    int packets = media("packets_per_segment");
    byte[] text = label.getBytes(StandardCharsets.UTF_8), out = new byte[packets * 188];
    for (int p = 0; p < packets; p++) {
      int o = p * 188;
      out[o] = 0x47;
      out[o + 1] = 0x1F;
      out[o + 2] = (byte) 0xFF;
      out[o + 3] = (byte) (0x10 | (p & 0x0F));
      for (int i = 4; i < 188; i++) out[o + i] = p == 0 && i - 4 < text.length ? text[i - 4] : (byte) 0xFF;
    }
    return out;
  }

  /** Start command: java stubserver.BackendServer [port]; runs until the process is stopped. */
  public static void main(String[] args) throws InterruptedException {
    BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    Runtime.getRuntime().addShutdownHook(new Thread(s::close));
    System.out.println(s.baseUrl());
    Thread.currentThread().join();
  }
}
