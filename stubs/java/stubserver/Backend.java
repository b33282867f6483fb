// A stand-in of the app's backend, for running the app here (tests and the start command): the
// state (users, tokens, comments, messages, follows, favourites, logs...) and one answer per path
// that the app calls, computed from that state, the request, catalog.json and settings.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {
  /** One request: its path (no leading slash) and its parameters, query and form merged. */
  static final class Req {
    final String path;
    final Map<String, String> params;

    Req(String path, Map<String, String> params) { this.path = path; this.params = params; }

    String str(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }

    int num(String k, int def) { try { return Integer.parseInt(str(k)); } catch (NumberFormatException e) { return def; } }

    List<Integer> ids(String k) {
      List<Integer> out = new ArrayList<>();
      for (String x : str(k).split(",")) try { out.add(Integer.parseInt(x.trim())); } catch (NumberFormatException ignored) { }
      return out;
    }
  }

  /** A stored row (message, follow, favourite, log, feedback...); "id" and "time" are set by add(). */
  static final class Rec extends HashMap<String, Object> {
    int num(String k) { Object v = get(k); return v instanceof Number ? ((Number) v).intValue() : 0; }

    String str(String k) { Object v = get(k); return v == null ? "" : v.toString(); }

    Rec set(String k, Object v) { put(k, v); return this; }
  }

  static final class User { int id, invited; String phone, pwd, nick, portrait, sex = "", sign = "", invite; long reg; }

  static final class Comment { int id, vod, mid, root, user, to; String content; long time; final Set<Integer> ups = new LinkedHashSet<>(); }

  final JsonObject settings, catalog;
  final String base;
  private final Random random = new Random();
  private final Map<String, Integer> seq = new HashMap<>();
  private final Map<String, List<Rec>> tables = new HashMap<>();
  final Map<Integer, User> users = new LinkedHashMap<>();
  final Map<String, User> tokens = new HashMap<>();
  final Map<Integer, JsonObject> vods = new LinkedHashMap<>(), types = new LinkedHashMap<>(), topics = new LinkedHashMap<>();
  final List<JsonObject> rankTypes = new ArrayList<>();
  final Map<Integer, List<Long>> views = new HashMap<>();
  final Map<Integer, Comment> comments = new LinkedHashMap<>();
  final Map<Integer, Set<Integer>> noticeRead = new HashMap<>(), noticeGone = new HashMap<>();
  final Map<String, Set<Integer>> unlocked = new HashMap<>();
  final Map<String, int[]> downloads = new HashMap<>();
  final Set<String> creditedDevices = new HashSet<>();
  final Map<String, Integer> searches = new HashMap<>();

  Backend(JsonObject settings, JsonObject catalog, String base) {
    this.settings = settings;
    this.catalog = catalog;
    this.base = base;
    for (JsonElement e : catalog.getAsJsonArray("types")) types.put(num(e, "type_id"), e.getAsJsonObject());
    for (JsonElement e : catalog.getAsJsonArray("videos")) vods.put(num(e, "vod_id"), e.getAsJsonObject());
    for (JsonElement e : catalog.getAsJsonArray("topics")) topics.put(num(e, "topic_id"), e.getAsJsonObject());
    for (JsonElement e : catalog.getAsJsonArray("rank_types")) rankTypes.add(types.get(e.getAsInt()));
    for (JsonElement e : catalog.getAsJsonArray("hot_searches")) searches.put(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsInt());
    for (JsonElement e : settings.getAsJsonArray("users")) {
      User u = newUser(str(e, "phone"), str(e, "password"));
      u.nick = str(e, "nick"); u.sex = str(e, "sex"); u.sign = str(e, "sign");
    }
    for (JsonElement e : catalog.getAsJsonArray("comments")) {
      Comment c = addComment(byPhone(str(e, "phone")).id, num(e, "vod_id"), 1, comments.get(num(e, "reply_to")), 0, str(e, "content"));
      if (e.getAsJsonObject().has("ups")) for (JsonElement p : e.getAsJsonObject().getAsJsonArray("ups")) like(byPhone(p.getAsString()), c, true);
    }
    for (JsonElement e : catalog.getAsJsonArray("danmu")) add("danmu", "user", byPhone(str(e, "phone")).id, "vod", str(e, "vod_id"),
        "series", str(e, "series"), "content", str(e, "content"), "v_time", (long) num(e, "v_time"));
    for (JsonElement e : catalog.getAsJsonArray("film_lists")) {
      List<Integer> ids = new ArrayList<>();
      for (JsonElement v : e.getAsJsonObject().getAsJsonArray("vod_ids")) ids.add(v.getAsInt());
      add("film", "user", byPhone(str(e, "phone")).id, "name", str(e, "name"), "intro", str(e, "intro"), "vods", ids);
    }
    for (JsonElement e : settings.getAsJsonArray("notices")) notice(0, str(e, "title"), str(e, "content"), num(e, "vod_id"), num(e, "type_id"));
  }

  // ---- helpers

  static long now() { return System.currentTimeMillis() / 1000; }

  int next(String table) { return seq.merge(table, 1, Integer::sum); }

  List<Rec> rows(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

  Rec add(String table, Object... kv) {
    Rec r = new Rec().set("id", next(table)).set("time", now());
    r.putAll(map(kv));
    rows(table).add(r);
    return r;
  }

  List<Rec> rows(String table, Predicate<Rec> p) { return where(rows(table), p); }

  static String str(JsonElement o, String k) { JsonElement v = o.getAsJsonObject().get(k); return v == null || v.isJsonNull() ? "" : v.getAsString(); }

  static int num(JsonElement o, String k) { JsonElement v = o.getAsJsonObject().get(k); return v == null || v.isJsonNull() ? 0 : v.getAsInt(); }

  static Map<String, Object> map(Object... kv) {
    Map<String, Object> out = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
    return out;
  }

  String rnd() { return Long.toHexString(random.nextLong() & Long.MAX_VALUE); }

  int setting(String group, String key) { return settings.getAsJsonObject(group).get(key).getAsInt(); }

  Map<String, Object> ok(String msg, Object data) { return map("code", 1, "msg", msg, "random", rnd(), "data", data); }

  /** A failure readable as either envelope. */
  Map<String, Object> fail(int code, String msg) {
    return map("code", code, "msg", msg, "random", rnd(), "data", null, "page", 1, "pagecount", 0, "total", 0, "list", new ArrayList<>());
  }

  Map<String, Object> needLogin() { return fail(199, "请先登录"); }

  static Map<String, Object> list(List<?> l) { return map("code", 1, "msg", "获取成功", "page", 1, "pagecount", l.isEmpty() ? 0 : 1, "total", l.size(), "list", l); }

  /** The limit the app sends, else settings page_size of the path, else its default. */
  int pageSize(Req r) {
    JsonObject ps = settings.getAsJsonObject("page_size");
    return r.num("limit", 0) > 0 ? Math.min(r.num("limit", 0), 100) : (ps.has(r.path) ? ps.get(r.path) : ps.get("default")).getAsInt();
  }

  static int pg(Req r) { int p = r.num("pg", 0); return Math.max(1, p > 0 ? p : r.num("page", 1)); }

  /** ApiListResult of page pg (or page); f runs on that page's rows only. */
  <T> Map<String, Object> paged(Req r, List<T> all, Function<T, Object> f) {
    int size = pageSize(r), pg = pg(r), total = all.size();
    List<Object> out = new ArrayList<>();
    for (int i = (pg - 1) * size; i < Math.min(total, pg * size); i++) out.add(f.apply(all.get(i)));
    return map("code", 1, "msg", "获取成功", "page", pg, "pagecount", (total + size - 1) / size, "limit", size, "total", total, "list", out);
  }

  /** Avatar and feedback lists: their readers take total as the page count. */
  static Map<String, Object> totalIsPages(Map<String, Object> p) {
    p.put("count", p.get("total"));
    p.put("total", Math.max(1, (Integer) p.get("pagecount")));
    return p;
  }

  static <T> List<T> where(Collection<T> c, Predicate<T> p) { return c.stream().filter(p).collect(Collectors.toList()); }

  static <T> List<T> newestFirst(List<T> l) { List<T> out = new ArrayList<>(l); Collections.reverse(out); return out; }

  String pic(String kind, int id) { return base + "img/" + kind + "/" + id + ".png"; }

  User auth(Req r) { return tokens.get(r.str("token")); }

  User byPhone(String phone) { for (User u : users.values()) if (u.phone.equals(phone)) return u; return null; }

  User newUser(String phone, String pwd) {
    User u = new User();
    u.id = next("user"); u.phone = phone; u.pwd = pwd; u.reg = now();
    u.nick = "用户" + phone.substring(Math.max(0, phone.length() - 4));
    u.portrait = pic("avatar", 1 + (u.id - 1) % settings.get("avatars").getAsInt());
    u.invite = Integer.toString(100000 + u.id * 7919, 36).toUpperCase(Locale.ROOT);
    users.put(u.id, u);
    return u;
  }

  void score(User u, String key, String desc) { add("score", "user", u.id, "type", 1, "score", setting("score", key), "desc", desc); }

  int points(User u) { return rows("score", s -> s.num("user") == u.id).stream().mapToInt(s -> s.num("type") == 1 ? s.num("score") : -s.num("score")).sum(); }

  boolean follows(int from, int to) { return !rows("follow", f -> f.num("from") == from && f.num("to") == to).isEmpty(); }

  int fansOf(int id) { return rows("follow", f -> f.num("to") == id).size(); }

  boolean collected(User u, int mid, int rid) { return u != null && !rows("ulog", l -> l.num("user") == u.id && l.num("type") == 2 && l.num("mid") == mid && l.num("rid") == rid).isEmpty(); }

  // ---- messages: comment, reply, up, fans, notice

  List<Rec> inbox(User u, String kind) {
    Set<Integer> gone = noticeGone.getOrDefault(u.id, Collections.emptySet());
    return newestFirst(rows("msg", x -> x.str("kind").equals(kind) && (x.num("to") == u.id || x.num("to") == 0 && !gone.contains(x.num("id")))));
  }

  boolean isRead(Rec x, User u) { return x.num("to") == 0 ? noticeRead.getOrDefault(u.id, Collections.emptySet()).contains(x.num("id")) : x.num("read") == 1; }

  int unread(User u, String kind) { return where(inbox(u, kind), x -> !isRead(x, u)).size(); }

  Rec msg(String kind, int to, int from, int ref, String content) { return add("msg", "kind", kind, "to", to, "from", from, "ref", ref, "content", content, "read", 0); }

  Rec notice(int to, String title, String content, int vod, int typeId) { return msg("notice", to, 0, 0, content).set("title", title).set("vod", vod).set("type_id", typeId); }

  Map<String, Object> loginData(User u, String token, User viewer) {
    boolean self = viewer != null && viewer.id == u.id;
    int status = viewer == null || self || !follows(viewer.id, u.id) ? 0 : follows(u.id, viewer.id) ? 2 : 1;
    int ups = comments.values().stream().filter(c -> c.user == u.id).mapToInt(c -> c.ups.size()).sum();
    String masked = u.phone.length() == 11 ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : "";
    int unread = self ? unread(u, "comment") + unread(u, "up") + unread(u, "fans") + unread(u, "notice") : 0;
    return map("user_id", u.id, "token", token, "user_nick_name", u.nick, "user_portrait", u.portrait, "user_phone", self ? u.phone : masked,
        "phone", self ? u.phone : "", "password", "", "user_reg_time", u.reg,
        "user_sign", u.sign, "user_sex", u.sex, "days", (int) ((now() - u.reg) / 86400) + 1, "medal_num", 0,
        "follow", rows("follow", f -> f.num("from") == u.id).size(), "fans", fansOf(u.id), "point", points(u), "up_num", ups,
        "message_num", unread, "follow_status", status);
  }

  // ---- catalogue views

  String typeName(int typeId) { JsonObject t = types.get(typeId); return t == null ? "" : str(t, "type_name"); }

  /** The count of a period: the catalogue's plus the views (vod/detail2) made in it. */
  int hits(int vod, String period) {
    int i = "week".equals(period) ? 0 : "month".equals(period) ? 1 : 2;
    long since = i == 0 ? now() - 7 * 86400 : i == 1 ? now() - 30 * 86400 : 0;
    return vods.get(vod).getAsJsonArray("hits").get(i).getAsInt() + where(views.getOrDefault(vod, Collections.emptyList()), t -> t >= since).size();
  }

  List<JsonObject> byHits(Collection<JsonObject> vs, String period) {
    List<JsonObject> out = new ArrayList<>(vs);
    out.sort(Comparator.comparingInt((JsonObject v) -> -hits(num(v, "vod_id"), period)).thenComparingInt(v -> num(v, "vod_id")));
    return out;
  }

  List<JsonObject> ofType(int typeId) { return where(vods.values(), v -> typeId == 0 || num(v, "type_id") == typeId); }

  /** One video in the fields of every list bean at once. */
  Map<String, Object> brief(JsonObject v) {
    int id = num(v, "vod_id"), typeId = num(v, "type_id");
    Map<String, Object> b = map("vod_id", id, "type_id", typeId, "type_name", typeName(typeId), "vod_pic", pic("vod", id), "vod_pic_thumb", pic("thumb", id),
        "vod_pic_slide", pic("slide", id), "vod_pic_screenshot", pic("thumb", id), "vod_content", str(v, "vod_blurb"), "vod_total", num(v, "episodes"),
        "vod_level", v.has("banner") ? 9 : 0,
        "vod_color", "", "vod_jump_type", 0, "vod_jumpurl", "", "comment_num", where(comments.values(), c -> c.vod == id && c.mid == 1).size());
    for (String k : new String[]{"vod_name", "vod_sub", "vod_remarks", "vod_score", "vod_year", "vod_area", "vod_lang", "vod_class", "vod_state",
        "vod_actor", "vod_director", "vod_blurb"})
      b.put(k, str(v, k));
    return b;
  }

  boolean hasEpisode(int vod, int ep) { JsonObject v = vods.get(vod); return v != null && ep >= 1 && ep <= num(v, "episodes"); }

  /** Short dramas (type 20): episodes past the free ones are locked until vod/short_ad_cache unlocks them for the device. */
  boolean locked(JsonObject v, int index, String uni) {
    return num(v, "type_id") == 20 && index >= catalog.get("short_free_episodes").getAsInt()
        && !unlocked.getOrDefault(uni + "|" + num(v, "vod_id"), Collections.emptySet()).contains(index);
  }

  Map<String, Object> detail(JsonObject v, String uni, User u) {
    int id = num(v, "vod_id"), eps = num(v, "episodes");
    String parser = base + "vod/m_jie_xi?url=";
    List<Object> plays = new ArrayList<>();
    for (JsonElement si : v.getAsJsonArray("sources")) {
      JsonObject s = catalog.getAsJsonArray("sources").get(si.getAsInt()).getAsJsonObject();
      int parse = num(s, "is_parse");
      List<Object> urls = new ArrayList<>();
      for (int ep = 1; ep <= eps; ep++)
        urls.add(map("name", eps == 1 ? "正片" : "第" + ep + "集", "url", parse == 0 ? base + "media/" + id + "/" + ep + "/index.m3u8" : "vodkey:" + id + "/" + ep,
            "short_ad", locked(v, ep - 1, uni) ? 1 : 0));
      plays.add(map("player_info", map("show", str(s, "show"), "des", str(s, "des"), "tip", str(s, "tip"), "is_parse", parse,
          "parse", parse == 0 ? new ArrayList<>() : Collections.singletonList(parser), "parse2", parse == 0 ? "" : parser,
          "player_ad", num(s, "player_ad"), "headers", "", "issethead", 0), "urls", urls));
    }
    Map<String, Object> d = brief(v);
    d.putAll(map("type", map("type_id", num(v, "type_id"), "type_name", typeName(num(v, "type_id"))), "vod_play_list", plays, "jie_xi", base + "vod/m_jie_xi",
        "is_collect", collected(u, 1, id) ? 1 : 0,
        "is_flog", u != null && !rows("flog", f -> f.num("user") == u.id && f.num("vod") == id).isEmpty() ? 1 : 0));
    return d;
  }

  Map<String, Object> topicBean(JsonObject t) {
    int id = num(t, "topic_id");
    List<String> ids = new ArrayList<>();
    t.getAsJsonArray("vod_ids").forEach(e -> ids.add(e.getAsString()));
    return map("topic_id", id, "topic_name", str(t, "topic_name"), "topic_sub", str(t, "topic_sub"), "topic_blurb", str(t, "topic_blurb"),
        "topic_pic", pic("topic", id), "topic_pic_slide", pic("topic", id), "topic_rel_vod", String.join(",", ids), "total", ids.size());
  }

  // ---- comments

  /** A reply notifies the user it answers (comment_writer, else the parent's author) in message/comment and reply_list. */
  Comment addComment(int user, int vod, int mid, Comment parent, int writer, String content) {
    Comment c = new Comment();
    c.id = next("comment"); c.user = user; c.vod = vod; c.mid = mid; c.content = content; c.time = now();
    c.root = parent == null ? 0 : parent.root == 0 ? parent.id : parent.root;
    c.to = writer > 0 ? writer : parent == null ? 0 : parent.user;
    comments.put(c.id, c);
    if (c.root != 0 && c.to != user) for (String kind : new String[]{"comment", "reply"}) msg(kind, c.to, user, c.id, content);
    return c;
  }

  void like(User u, Comment c, boolean on) {
    if (on && c.ups.add(u.id) && c.user != u.id) msg("up", c.user, u.id, c.id, c.content);
    if (!on && c.ups.remove(u.id)) rows("msg").removeIf(x -> x.str("kind").equals("up") && x.num("from") == u.id && x.num("ref") == c.id);
  }

  List<Comment> replies(int root) { return where(comments.values(), c -> c.root == root); }

  Map<String, Object> commentBean(Comment c, User viewer, boolean withSub) {
    User author = users.get(c.user), to = users.get(c.to);
    Comment root = comments.get(c.root);
    boolean isReply = root != null && to != null && c.to != root.user;
    List<Comment> rs = c.root == 0 ? replies(c.id) : Collections.emptyList();
    return map("comment_id", c.id, "comment_pid", c.root, "comment_rid", c.vod, "user_id", c.user, "comment_name", author.nick,
        "nick_name", isReply ? to.nick : author.nick, "user_portrait", author.portrait, "comment_content", c.content,
        "comment_time", c.time, "comment_up", c.ups.size(), "is_up", viewer != null && c.ups.contains(viewer.id) ? 1 : 0,
        "is_reply", isReply ? 1 : 0, "comment_reply", rs.size(), "d_url", "", "page", 0,
        "sub", withSub ? rs.stream().limit(setting("page_size", "default")).map(x -> commentBean(x, viewer, false)).collect(Collectors.toList()) : new ArrayList<>());
  }

  // ---- dispatch

  synchronized Object handle(Req r) {
    switch (r.path) {
      case "index/index": return appConfig(r);
      case "index/version": return version(r);
      case "index/limit_city": return ok("获取成功", String.valueOf(setting("app_config", "limit_city")));
      case "index/app_logs": return ok("上传成功", map("count", add("applog", "logs", r.str("logs")).num("id")));
      case "index/live": return live();
      case "user/notice": return ok("获取成功", settings.get("notice").deepCopy());
      case "user/login": return login(r);
      case "user/register": return register(r);
      case "user/find_pass": return findPass(r);
      case "user/avatar_list": return avatars(r);
      case "vod/type": return homeTypes();
      case "vod/category_new": return categoryNew(r);
      case "vod/list": return vodList(r);
      case "vod/rank_type": return rankTypes();
      case "vod/rank": return rank(r);
      case "vod/new_hot_search": return hotSearch(r);
      case "vod/search_down": return r.str("keywords").isEmpty() ? list(new ArrayList<>()) : paged(r, match(r.str("keywords")), this::brief);
      case "vod/search": return search(r);
      case "vod/detail2": return detail2(r);
      case "vod/short_ad_cache": return shortAd(r);
      case "vod/reset_vod_tip": return resetTip(r);
      case "vod/download_times": return downloadTimes(r);
      case "vod/topic_list": return paged(r, new ArrayList<>(topics.values()), this::topicBean);
      case "vod/topic_detail": return topicDetail(r);
      case "vod/is_short": return isShort(r);
      case "vod/m_jie_xi": return jieXi(r);
      case "comment/comment_list": case "comment/son_comment": return commentList(r);
      case "danmu/list": return danmuList(r);
      case "gbook/message": return guestbook(r);
      case "message/dynamic": return dynamic(r);
      case "lists/user_lists": return userLists(r);
      case "user/person_info": if (r.num("uid", 0) > 0) return personInfo(r, auth(r));
    }
    User u = auth(r);
    if (u == null) {
      if (r.path.equals("vlog/del_vlog") && !r.str("uni_code").isEmpty()) return delVlog(r, null);
      return r.path.matches("(message|fans|ulog|flog|note)/.*|user/(person_info|edit_info|share)|vlog/del_vlog|comment/(add_comment|comment_up)"
          + "|danmu/add_danmu|score/log") ? needLogin() : null;
    }
    List<Integer> ids = r.ids(r.params.containsKey("id") ? "id" : r.params.containsKey("flog_ids") ? "flog_ids" : "ulog_ids");
    switch (r.path) {
      case "user/person_info": return personInfo(r, u);
      case "user/edit_info": return editInfo(r, u);
      case "user/share": return share(u);
      case "vlog/del_vlog": return delVlog(r, u);
      case "comment/add_comment": return addComment(r, u);
      case "comment/comment_up": return commentUp(r, u);
      case "danmu/add_danmu": return addDanmu(r, u);
      case "flog/add_flog": return addFlog(r, u);
      case "flog/flog_list": return paged(r, newestFirst(rows("flog", f -> f.num("user") == u.id)), f -> flogBean(f, u));
      case "flog/del_flog": return deleted(ids, rows("flog").removeIf(f -> f.num("user") == u.id && ids.contains(f.num("id"))));
      case "ulog/add_log": return addUlog(r, u);
      case "ulog/log_list": return ulogList(r, u);
      case "ulog/del_log": return deleted(ids, rows("ulog").removeIf(l -> l.num("user") == u.id && ids.contains(l.num("id"))));
      case "ulog/del_by_vodid": return deleted(ids, rows("ulog").removeIf(l -> l.num("user") == u.id && l.num("mid") == 1 && ids.contains(l.num("rid"))));
      case "note/message": return addNote(r, u);
      case "note/list": return noteList(r, u);
      case "score/log": return paged(r, newestFirst(rows("score", s -> s.num("user") == u.id && s.num("type") == r.num("type", 1))),
          s -> map("desc", s.str("desc"), "score", s.num("score"), "add_time", s.get("time"), "type", s.num("type")));
      case "fans/fans": return fans(r, u, true);
      case "fans/follow": return fans(r, u, false);
      case "fans/add_follow": return addFollow(r, u);
      case "fans/del_follow": return delFollow(r, u);
      case "message/lists": return ok("获取成功", map("fans", summary(u, "fans"), "comment", summary(u, "comment"), "up", summary(u, "up"), "notice", summary(u, "notice")));
      case "message/comment": return inboxPage(r, u, "comment");
      case "message/reply_list": return inboxPage(r, u, "reply");
      case "message/up_list": return inboxPage(r, u, "up");
      case "message/notice": return paged(r, inbox(u, "notice"), x -> map("id", x.num("id"), "title", x.str("title"), "vod_id", x.num("vod"),
          "content", x.str("content"), "add_time", x.get("time"), "type_id", x.num("type_id"), "status", isRead(x, u) ? 1 : 0));
      case "message/delete_comment": return deleted(ids, rows("msg").removeIf(x -> x.str("kind").equals("comment") && x.num("to") == u.id && ids.contains(x.num("id"))));
      case "message/delete_reply": return deleted(ids, rows("msg").removeIf(x -> x.str("kind").equals("reply") && x.num("to") == u.id && ids.contains(x.num("ref"))));
      case "message/del_msg": return delMsg(r, u, ids);
    }
    return null;
  }

  Map<String, Object> deleted(List<Integer> ids, boolean any) { return ids.isEmpty() ? fail(0, "请选择要删除的内容") : ok(any ? "删除成功" : "无可删除的内容", null); }

  // ---- index / user

  /** data = Base64("<device id>$==$<invite code>"): a new device with an invite code counts for its user. */
  Object appConfig(Req r) {
    String[] parts = {"", ""};
    try { parts = (new String(Base64.getDecoder().decode(r.str("data")), StandardCharsets.UTF_8) + "$==$").split("\\$==\\$", -1); } catch (IllegalArgumentException ignored) { }
    String uni = parts[0].isEmpty() ? "" : Base64.getEncoder().encodeToString(parts[0].getBytes(StandardCharsets.UTF_8)), code = parts[1].trim();
    for (User inviter : users.values())
      if (!code.isEmpty() && !uni.isEmpty() && inviter.invite.equalsIgnoreCase(code) && creditedDevices.add(uni)) {
        inviter.invited++;
        score(inviter, "invite", "邀请好友");
      }
    User u = auth(r);
    JsonObject c = settings.getAsJsonObject("app_config").deepCopy();
    c.addProperty("download_times", uni.isEmpty() ? setting("download", "times_per_day") : remaining(uni));
    c.addProperty("ad_times", setting("download", "ad_times"));
    c.addProperty("message_num", u == null ? 0 : rows("note", n -> n.num("user") == u.id && n.num("reply_unread") == 1).size());
    return ok("获取成功", c);
  }

  static int compareVersions(String a, String b) {
    int[][] v = new int[2][4];
    for (int k = 0; k < 2; k++) {
      String[] s = (k == 0 ? a : b).replaceFirst("^[vV]", "").split("\\.");
      for (int i = 0; i < Math.min(4, s.length); i++) try { v[k][i] = Integer.parseInt(s[i].replaceAll("\\D", "")); } catch (NumberFormatException ignored) { }
    }
    return Arrays.compare(v[0], v[1]);
  }

  Object version(Req r) {
    JsonElement e = settings.getAsJsonObject("version").get(r.str("os"));
    if (e == null) return fail(0, "暂无该系统的版本");
    JsonObject v = e.getAsJsonObject().deepCopy();
    v.addProperty("is_dialog", compareVersions(r.str("version"), str(v, "version")) < 0 ? 1 : 0);
    v.addProperty("is_required", compareVersions(r.str("version"), str(v, "min_version")) < 0 ? 1 : 0);
    v.addProperty("url2", base + "download/app.apk?version=" + str(v, "version"));
    return ok("获取成功", v);
  }

  /** Each tab's content is "name$url$url#name$url" (one URL per line of a channel). */
  Object live() {
    List<Object> tabs = new ArrayList<>();
    for (JsonElement e : catalog.getAsJsonArray("live")) {
      List<String> parts = new ArrayList<>();
      JsonArray chs = e.getAsJsonObject().getAsJsonArray("channels");
      for (int ch = 1; ch <= chs.size(); ch++) {
        StringBuilder sb = new StringBuilder(str(chs.get(ch - 1), "name"));
        for (int line = 1; line <= num(chs.get(ch - 1), "lines"); line++)
          sb.append('$').append(base).append("live/").append(num(e, "id")).append('/').append(ch).append('/').append(line).append("/index.m3u8");
        parts.add(sb.toString());
      }
      tabs.add(map("id", num(e, "id"), "type_name", str(e, "type_name"), "content", String.join("#", parts), "status", num(e, "status")));
    }
    return list(tabs);
  }

  Object login(Req r) {
    User u = byPhone(r.str("user_phone"));
    if (u == null) return fail(0, "该手机号未注册");
    if (!u.pwd.equals(r.str("user_pwd"))) return fail(0, "密码错误");
    return session(u, "登录成功");
  }

  Object session(User u, String msg) {
    String token = rnd() + rnd();
    tokens.put(token, u);
    return ok(msg, loginData(u, token, u));
  }

  String badAccount(Req r) {
    String phone = r.str("user_phone"), pwd = r.str("user_pwd");
    if (!phone.matches("1\\d{10}")) return "请输入正确的手机号";
    if (pwd.length() < 6 || pwd.length() > 18) return "请输入6到18位的密码";
    return r.str("code").equals(settings.get("sms_code").getAsString()) ? null : "验证码错误";
  }

  Object register(Req r) {
    String bad = badAccount(r);
    if (bad == null && byPhone(r.str("user_phone")) != null) bad = "该手机号已注册";
    if (bad != null) return fail(0, bad);
    User u = newUser(r.str("user_phone"), r.str("user_pwd"));
    score(u, "register", "注册奖励");
    return session(u, "注册成功");
  }

  /** Sets the password and ends the user's sessions. */
  Object findPass(Req r) {
    String bad = badAccount(r);
    User u = byPhone(r.str("user_phone"));
    if (bad != null || u == null) return map("code", 0, "msg", bad != null ? bad : "该手机号未注册");
    u.pwd = r.str("user_pwd");
    tokens.values().removeIf(x -> x == u);
    return map("code", 1, "msg", "密码修改成功，请重新登录");
  }

  Object personInfo(Req r, User viewer) {
    User u = r.num("uid", 0) > 0 ? users.get(r.num("uid", 0)) : viewer;
    return u == null ? fail(0, "用户不存在") : ok("获取成功", loginData(u, u == viewer ? r.str("token") : "", viewer));
  }

  Object editInfo(Req r, User u) {
    if (r.str("user_nick_name").isEmpty() || r.str("user_nick_name").length() > 20 || r.str("user_sign").length() > 60) return fail(0, "昵称为1到20个字，签名最多60个字");
    u.nick = r.str("user_nick_name");
    u.sign = r.str("user_sign");
    if (!r.str("avatar").isEmpty()) u.portrait = r.str("avatar");
    if (r.num("user_sex", 0) == 1 || r.num("user_sex", 0) == 2) u.sex = r.num("user_sex", 0) == 1 ? "男" : "女";
    return ok("修改成功", null);
  }

  Object share(User u) {
    JsonObject s = settings.getAsJsonObject("share").deepCopy();
    s.addProperty("invite_code", u.invite);
    s.addProperty("invite_num", u.invited);
    s.addProperty("link", base + "download/app.apk?invite=" + u.invite);
    return ok("获取成功", s);
  }

  Object avatars(Req r) {
    List<Integer> all = new ArrayList<>();
    for (int i = 1; i <= settings.get("avatars").getAsInt(); i++) all.add(i);
    return totalIsPages(paged(r, all, i -> map("id", i, "img_url", pic("avatar", i))));
  }

  // ---- videos

  Object homeTypes() {
    List<Object> out = new ArrayList<>();
    for (JsonElement e : catalog.getAsJsonArray("home_types"))
      out.add(map("type_id", num(e, "type_id"), "type_name", e.getAsJsonObject().has("type_name") ? str(e, "type_name") : typeName(num(e, "type_id"))));
    return list(out);
  }

  Map<String, Object> section(String title, int cls, List<JsonObject> vs, String area, String year) {
    List<Object> items = vs.stream().limit(6).map(this::brief).collect(Collectors.toList());
    return map("title", title, "home_image_class", cls, "classes", "", "area", area, "year", year, "banner", cls == 0 ? items : null, "list", cls == 0 ? new ArrayList<>() : items);
  }

  /** A banner section, then hot/area/year sections of the type (19: one hot section per type). */
  Object categoryNew(Req r) {
    int t = r.num("type_id", 19);
    if (t != 19 && !types.containsKey(t)) return map("code", 0, "msg", "分类不存在", "data", null);
    List<JsonObject> pool = ofType(t == 19 ? 0 : t);
    List<Object> sections = new ArrayList<>();
    sections.add(section("banner", 0, byHits(where(pool, v -> v.has("banner")), "all"), "", ""));
    if (t == 19) {
      for (JsonObject type : rankTypes) sections.add(section("热播" + str(type, "type_name"), 1, byHits(ofType(num(type, "type_id")), "week"), "", ""));
    } else {
      sections.add(section("热播" + typeName(t), 1, byHits(pool, "week"), "", ""));
      for (String area : str(types.get(t), "area").split(",")) {
        List<JsonObject> in = where(pool, v -> str(v, "vod_area").equals(area));
        if (!in.isEmpty()) sections.add(section(area + typeName(t), 2, byHits(in, "all"), area, ""));
      }
      String year = str(types.get(t), "year").split(",")[0];
      sections.add(section(year + "年" + typeName(t), 3, byHits(where(pool, v -> str(v, "vod_year").equals(year)), "all"), "", year));
    }
    return map("code", 1, "msg", "获取成功", "data", map("list", sections));
  }

  static boolean any(String v) { return v.isEmpty() || v.equals("全部"); }

  /** state = a type name; class/area/year/version filter; "全部" = any. */
  Object vodList(Req r) {
    String state = r.str("state"), cls = r.str("class"), area = r.str("area"), year = r.str("year"), version = r.str("version");
    JsonObject type = types.values().stream().filter(t -> str(t, "type_name").equals(state)).findFirst().orElse(null);
    List<JsonObject> found = where(vods.values(), v -> (any(state) || type != null && num(v, "type_id") == num(type, "type_id"))
        && (any(cls) || Arrays.asList(str(v, "vod_class").split(",")).contains(cls)) && (any(area) || str(v, "vod_area").equals(area))
        && (any(year) || str(v, "vod_year").equals(year)) && (any(version) || str(v, "vod_lang").equals(version)));
    found.sort(Comparator.comparing((JsonObject v) -> str(v, "vod_year")).reversed().thenComparing(v -> -num(v, "vod_id")));
    Map<String, Object> p = paged(r, found, v -> { Map<String, Object> b = brief(v); b.put("itemType", 222); return b; });
    Map<String, Object> typeExtend = new LinkedHashMap<>();
    for (String k : new String[]{"state", "class", "classes", "area", "year", "version", "lang"})
      typeExtend.put(k, (k.equals("state") ? rankTypes : type == null ? types.values() : Collections.singletonList(type)).stream()
          .flatMap(t -> Arrays.stream(str(t, k.equals("state") ? "type_name" : k.equals("classes") ? "class" : k.equals("lang") ? "version" : k).split(",")))
          .distinct().collect(Collectors.joining(",")));
    p.put("classes", map("type_id", type == null ? 0 : num(type, "type_id"), "type_name", type == null ? "全部" : str(type, "type_name"), "type_extend", typeExtend));
    return ok("获取成功", p);
  }

  Object rankTypes() { return list(rankTypes.stream().map(t -> map("type_id", str(t, "type_id"), "type_name", str(t, "type_name"))).collect(Collectors.toList())); }

  /** Ordered by the count of the period sent in order: week, month, else all. */
  Object rank(Req r) {
    String period = r.str("order").matches("week|month") ? r.str("order") : "all";
    Map<String, Object> p = paged(r, byHits(ofType(r.num("type_id", 0)), period), v -> {
      Map<String, Object> b = brief(v);
      b.put("hits", hits(num(v, "vod_id"), period));
      return b;
    });
    p.put("order", period);
    return p;
  }

  /** With type_id: the week's hot videos of the type. Without: hot keywords (catalogue counts plus
   *  searches made), as ApiResult data{recommend,class} and as ApiListResult list at once. */
  Object hotSearch(Req r) {
    if (r.params.containsKey("type_id")) return paged(r, byHits(ofType(r.num("type_id", 0)), "week"), this::brief);
    List<String> words = new ArrayList<>(searches.keySet());
    words.sort(Comparator.comparingInt((String w) -> -searches.get(w)).thenComparing(w -> w));
    Map<String, Object> p = paged(r, words, w -> map("vod_name", w, "status", 1));
    List<Object> classes = new ArrayList<>();
    for (JsonElement e : catalog.getAsJsonArray("search_types")) classes.add(map("type_id", e.getAsInt(), "type_name", typeName(e.getAsInt())));
    p.put("random", rnd());
    p.put("data", map("recommend", p.get("list"), "class", classes, "classX", classes));
    return p;
  }

  List<JsonObject> match(String kw) {
    String k = kw.toLowerCase(Locale.ROOT);
    return byHits(where(vods.values(), v -> Arrays.asList("vod_name", "vod_sub", "vod_en", "vod_actor", "vod_director").stream()
        .anyMatch(f -> !str(v, f).isEmpty() && str(v, f).toLowerCase(Locale.ROOT).contains(k))), "all");
  }

  Object search(Req r) {
    String kw = r.str("keywords");
    if (kw.isEmpty()) return fail(0, "请输入搜索内容");
    boolean videos = r.str("type").isEmpty() || r.str("type").equals("1");
    if (videos && pg(r) == 1) searches.merge(kw, 1, Integer::sum);
    return paged(r, videos ? match(kw) : new ArrayList<>(), this::brief);
  }

  JsonObject vod(Req r, String key) { return vods.get(r.num(key, -1)); }

  /** Counts a view (rankings) and keeps a watch log (vlog) of the user, else of the device. */
  Object detail2(Req r) {
    JsonObject v = vod(r, "ids");
    if (v == null) return fail(0, "视频不存在");
    int id = num(v, "vod_id");
    views.computeIfAbsent(id, k -> new ArrayList<>()).add(now());
    User u = auth(r);
    String uni = r.str("uni_code");
    if (u != null || !uni.isEmpty()) {
      Predicate<Rec> mine = l -> u != null ? l.num("user") == u.id : l.num("user") == 0 && l.str("uni").equals(uni);
      rows("vlog").removeIf(l -> l.num("vod") == id && mine.test(l));
      add("vlog", "user", u == null ? 0 : u.id, "uni", uni, "vod", id);
    }
    return ok("获取成功", detail(v, uni, u));
  }

  Object shortAd(Req r) {
    JsonObject v = vod(r, "vod_id");
    int num = r.num("num", -1);
    if (v == null || num < 0 || num >= num(v, "episodes")) return fail(0, "剧集不存在");
    unlocked.computeIfAbsent(r.str("uni_code") + "|" + num(v, "vod_id"), k -> new TreeSet<>()).add(num);
    return ok("解锁成功", detail(v, r.str("uni_code"), null));
  }

  /** Locks again the episodes the device unlocked. */
  Object resetTip(Req r) {
    JsonObject v = vod(r, "vod_id");
    if (v == null) return fail(0, "视频不存在");
    unlocked.remove(r.str("uni_code") + "|" + num(v, "vod_id"));
    return ok("已重置", detail(v, r.str("uni_code"), null));
  }

  int remaining(String uni) {
    int[] d = downloads.computeIfAbsent(uni, k -> new int[2]);
    int today = (int) LocalDate.now().toEpochDay();
    if (d[0] != today) { d[0] = today; d[1] = 0; }
    return Math.max(0, setting("download", "times_per_day") - d[1]);
  }

  /** Takes one off the device's download quota for today. */
  Object downloadTimes(Req r) {
    String uni = r.str("uni_code");
    if (uni.isEmpty()) return fail(0, "缺少设备标识");
    int left = remaining(uni);
    if (left <= 0) return map("code", 0, "msg", "今日缓存次数已用完", "random", rnd(), "data", map("download_times", 0, "ad_times", setting("download", "ad_times")));
    downloads.get(uni)[1]++;
    return ok("获取成功", map("download_times", left - 1, "ad_times", setting("download", "ad_times")));
  }

  Object topicDetail(Req r) {
    JsonObject t = topics.get(r.num("topic_id", -1));
    if (t == null) return map("code", 0, "msg", "专题不存在", "info", null, "vod_list", new ArrayList<>());
    List<Object> vs = new ArrayList<>();
    for (JsonElement e : t.getAsJsonArray("vod_ids")) if (vods.containsKey(e.getAsInt())) vs.add(brief(vods.get(e.getAsInt())));
    Map<String, Object> info = topicBean(t);
    info.put("vod_list", vs);
    return map("code", 1, "msg", "获取成功", "info", info, "vod_list", vs);
  }

  Object isShort(Req r) {
    JsonObject v = vod(r, "vod_id");
    return v == null ? map("code", 0, "msg", "视频不存在", "data", null, "pic", "")
        : map("code", 1, "msg", "获取成功", "data", num(v, "type_id") == 20 ? 1 : 0, "pic", pic("vod", num(v, "vod_id")));
  }

  private static final Pattern KEY = Pattern.compile("vodkey:(\\d{1,9})/(\\d{1,9})");

  /** Resolves an episode key "vodkey:<vod>/<ep>" (after any parse prefix) to its playlist. */
  Object jieXi(Req r) {
    Matcher k = KEY.matcher(r.str("url"));
    if (!k.find() || !hasEpisode(Integer.parseInt(k.group(1)), Integer.parseInt(k.group(2)))) return map("code", 404, "url", "", "msg", "解析失败");
    return map("code", 200, "url", base + "media/" + k.group(1) + "/" + k.group(2) + "/index.m3u8", "msg", "解析成功");
  }

  // ---- comments, danmu, reports

  /** Top comments of comment_rid, newest first, first replies in sub; with comment_pid (and son_comment) its replies. */
  Object commentList(Req r) {
    User viewer = auth(r);
    if (r.num("comment_pid", 0) != 0 || r.path.equals("comment/son_comment")) {
      Comment parent = comments.get(r.num("comment_pid", -1));
      return parent == null ? fail(0, "评论不存在") : paged(r, replies(parent.root == 0 ? parent.id : parent.root), c -> commentBean(c, viewer, false));
    }
    int vod = r.num("comment_rid", -1), mid = r.num("comment_mid", 1);
    return paged(r, newestFirst(where(comments.values(), c -> c.vod == vod && c.mid == mid && c.root == 0)), c -> commentBean(c, viewer, true));
  }

  Object addComment(Req r, User u) {
    String content = r.str("comment_content");
    int mid = r.num("comment_mid", 1), rid = r.num("comment_rid", -1), pid = r.num("comment_pid", 0);
    Comment parent = comments.get(pid);
    if (content.isEmpty() || content.length() > 500) return fail(0, "评论内容为1到500个字");
    if (mid == 1 && !vods.containsKey(rid) || mid == 3 && !topics.containsKey(rid) || pid != 0 && parent == null) return fail(0, "评论对象不存在");
    Comment c = addComment(u.id, rid, mid, parent, r.num("comment_writer", 0), content);
    score(u, "comment", "发表评论");
    return list(Collections.singletonList(commentBean(c, u, true)));
  }

  Object commentUp(Req r, User u) {
    Comment c = comments.get(r.num("comment_id", -1));
    if (c == null) return fail(0, "评论不存在");
    like(u, c, r.num("type", 1) == 1);
    return ok(r.num("type", 1) == 1 ? "点赞成功" : "已取消点赞", null);
  }

  static long parseLong(String s, long def) { try { return Long.parseLong(s); } catch (NumberFormatException e) { return def; } }

  Object danmuList(Req r) {
    long from = parseLong(r.str("start_time"), 0), to = parseLong(r.str("end_time"), Long.MAX_VALUE);
    List<Rec> found = rows("danmu", d -> d.str("vod").equals(r.str("vod_id")) && d.str("series").equals(r.str("series")) && (long) d.get("v_time") >= from && (long) d.get("v_time") <= to);
    found.sort(Comparator.comparingLong(d -> (long) d.get("v_time")));
    return list(found.stream().map(d -> map("id", d.str("id"), "content", d.str("content"), "v_time", d.get("v_time"))).collect(Collectors.toList()));
  }

  Object addDanmu(Req r, User u) {
    if (r.str("content").isEmpty() || r.str("content").length() > 100 || !vods.containsKey(r.num("vod_id", -1))) return fail(0, "弹幕内容为1到100个字");
    return ok("发送成功", map("id", add("danmu", "user", u.id, "vod", r.str("vod_id"), "series", r.str("series"), "content", r.str("content"),
        "v_time", parseLong(r.str("v_time"), 0)).num("id")));
  }

  /** Error reports: token optional, as the player may report by itself. */
  Object guestbook(Req r) {
    User u = auth(r);
    if (r.str("content").isEmpty() && r.num("hand_report", 0) == 0) return fail(0, "请输入内容");
    return ok("提交成功", map("id", add("gbook", "user", u == null ? 0 : u.id, "content", r.str("content"), "vod_id", r.str("vod_id"), "source", r.str("source"),
        "position", r.num("position", 0), "hand_report", r.num("hand_report", 0), "type", r.num("type", 0)).num("id")));
  }

  Object addNote(Req r, User u) {
    if (r.str("content").isEmpty() || r.num("type_id", -1) < 0 || r.num("type_id", -1) > 3) return fail(0, "请输入反馈内容并选择类型");
    return ok("反馈成功", map("id", add("note", "user", u.id, "type_id", r.num("type_id", -1), "content", r.str("content"), "vod_id", r.str("vod_id"),
        "title", r.str("title"), "phone", r.str("phone"), "reply", "", "reply_time", 0L, "reply_unread", 0).num("id")));
  }

  static String date(Object seconds) {
    long s = seconds instanceof Number ? ((Number) seconds).longValue() : 0;
    return s == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(s * 1000));
  }

  Object noteList(Req r, User u) {
    return totalIsPages(paged(r, newestFirst(rows("note", n -> n.num("user") == u.id)), n -> {
      n.put("reply_unread", 0);
      return map("id", n.num("id"), "user_id", u.id, "type_id", n.num("type_id"), "content", n.str("content"), "vod_id", n.str("vod_id"), "title", n.str("title"),
          "phone", n.str("phone"), "add_time", date(n.get("time")), "reply", n.str("reply"), "reply_time", date(n.get("reply_time")));
    }));
  }

  // ---- follow-ups, favourites, watch logs

  Object addFlog(Req r, User u) {
    JsonObject v = vod(r, "vod_id");
    if (v == null) return fail(0, "视频不存在");
    for (Rec f : rows("flog", f -> f.num("user") == u.id && f.num("vod") == num(v, "vod_id"))) return ok("已在追更列表", map("flog_id", f.num("id")));
    return ok("追更成功", map("flog_id", add("flog", "user", u.id, "vod", num(v, "vod_id")).num("id")));
  }

  Object flogBean(Rec f, User u) {
    Map<String, Object> b = brief(vods.get(f.num("vod")));
    b.putAll(map("flog_id", f.num("id"), "fid", f.num("id"), "id", f.num("id"), "flog_rid", f.num("vod"), "flog_time", f.get("time"), "suggestion", "",
        "intro", b.get("vod_blurb"), "is_fav", collected(u, 1, f.num("vod")) ? 1 : 0));
    return b;
  }

  /** ulog_type 2 = favourite; ulog_mid 1 = video, 3 = topic. */
  Object addUlog(Req r, User u) {
    int type = r.num("ulog_type", 2), mid = r.num("ulog_mid", 1), rid = r.num("ulog_rid", -1);
    if (mid == 1 && !vods.containsKey(rid) || mid == 3 && !topics.containsKey(rid)) return fail(0, "收藏对象不存在");
    for (Rec l : rows("ulog", l -> l.num("user") == u.id && l.num("type") == type && l.num("mid") == mid && l.num("rid") == rid)) return ok("已收藏过", map("ulog_id", l.num("id")));
    int typeId = mid == 1 ? num(vods.get(rid), "type_id") : r.num("type_id", 0);
    return ok("收藏成功", map("ulog_id", add("ulog", "user", u.id, "type", type, "mid", mid, "rid", rid, "type_id", typeId).num("id")));
  }

  Object ulogList(Req r, User u) {
    int type = r.num("ulog_type", 2), mid = r.num("ulog_mid", 0), typeId = r.num("type_id", 0);
    return paged(r, newestFirst(rows("ulog", l -> l.num("user") == u.id && l.num("type") == type && (mid == 0 || l.num("mid") == mid) && (typeId == 0 || l.num("type_id") == typeId))), l -> {
      int rid = l.num("rid");
      boolean topic = l.num("mid") == 3;
      Map<String, Object> b = topic ? topicBean(topics.get(rid)) : brief(vods.get(rid));
      Map<String, Object> data = map("id", rid, "name", b.get(topic ? "topic_name" : "vod_name"), "pic", b.get(topic ? "topic_pic" : "vod_pic"),
          "remark", b.get(topic ? "topic_sub" : "vod_remarks"), "content", b.get(topic ? "topic_blurb" : "vod_blurb"), "link", "",
          "total", topic ? b.get("total") : b.get("vod_total"), "type", map("type_id", l.num("type_id"), "type_name", topic ? "专题" : typeName(l.num("type_id"))));
      return map("ulog_id", l.num("id"), "ulog_mid", l.num("mid"), "ulog_nid", 0, "ulog_points", 0, "ulog_rid", rid, "ulog_sid", 0, "ulog_time", l.get("time"),
          "ulog_type", l.num("type"), "user_id", u.id, "user_name", u.nick, "data", data);
    });
  }

  /** ids -1 = all watch logs of the user (without login: of the device). */
  Object delVlog(Req r, User u) {
    List<Integer> ids = r.ids("ids");
    int before = rows("vlog").size();
    rows("vlog").removeIf(l -> (u != null ? l.num("user") == u.id : l.num("user") == 0 && l.str("uni").equals(r.str("uni_code"))) && (ids.contains(-1) || ids.contains(l.num("id"))));
    return map("code", ids.isEmpty() ? 0 : 1, "msg", ids.isEmpty() ? "请选择要删除的记录" : "已删除" + (before - rows("vlog").size()) + "条记录");
  }

  // ---- follows and messages

  /** Fans or follows of user_id (0 = caller); a row is the other user, is_fans = the caller follows them. */
  Object fans(Req r, User viewer, boolean fansList) {
    int owner = r.num("user_id", 0) > 0 ? r.num("user_id", 0) : viewer.id;
    if (!users.containsKey(owner)) return fail(0, "用户不存在");
    if (fansList && owner == viewer.id) for (Rec x : inbox(viewer, "fans")) x.put("read", 1);
    return paged(r, newestFirst(rows("follow", f -> (fansList ? f.num("to") : f.num("from")) == owner)), f -> {
      User o = users.get(fansList ? f.num("from") : f.num("to"));
      return map("id", f.num("id"), "user_id", o.id, "fans_id", o.id, "add_time", f.get("time"), "is_fans", follows(viewer.id, o.id) ? 1 : 0,
          "name", o.nick, "user_portrait", o.portrait, "fans_num", fansOf(o.id), "user_sign", o.sign);
    });
  }

  Object addFollow(Req r, User u) {
    User o = users.get(r.num("fans_id", -1));
    if (o == null || o.id == u.id || follows(u.id, o.id)) return fail(0, o == null ? "用户不存在" : o.id == u.id ? "不能关注自己" : "已经关注过了");
    msg("fans", o.id, u.id, add("follow", "from", u.id, "to", o.id).num("id"), u.nick + " 关注了你");
    return ok("关注成功", map("follow_status", follows(o.id, u.id) ? 2 : 1));
  }

  Object delFollow(Req r, User u) {
    int to = r.num("fans_id", -1);
    if (!follows(u.id, to)) return fail(0, "还没有关注");
    rows("follow").removeIf(f -> f.num("from") == u.id && f.num("to") == to);
    rows("msg").removeIf(x -> x.str("kind").equals("fans") && x.num("from") == u.id && x.num("to") == to);
    return ok("已取消关注", map("follow_status", 0));
  }

  /** A row of message/lists: unread count and latest message of the kind. */
  Map<String, Object> summary(User u, String kind) {
    List<Rec> in = inbox(u, kind);
    Rec last = in.isEmpty() ? null : in.get(0);
    User from = last == null ? null : users.get(last.num("from"));
    String content = last == null ? "" : kind.equals("notice") ? last.str("title") + "：" + last.str("content") : last.str("content");
    return map("num", unread(u, kind), "content", content, "add_time", last == null ? 0 : last.get("time"),
        "user_nick_name", from == null ? "" : from.nick, "user_id", from == null ? 0 : from.id, "action", kind);
  }

  /** message/comment, reply_list, up_list (of user_id, default caller), in the fields of the three beans at once;
   *  the owner's rows turn read. */
  Object inboxPage(Req r, User u, String kind) {
    User owner = r.num("user_id", 0) > 0 ? users.get(r.num("user_id", 0)) : u;
    if (owner == null) return fail(0, "用户不存在");
    return paged(r, inbox(owner, kind), x -> {
      Comment c = comments.get(x.num("ref"));
      User f = users.get(x.num("from"));
      Map<String, Object> b = map("id", x.num("id"), "status", x.num("read"), "add_time", x.get("time"), "user_id", f.id, "user_nick_name", f.nick,
          "comment_name", f.nick, "user_portrait", f.portrait, "content", c.content, "comment_content", c.content, "comment_id", c.id,
          "comment_rid", c.root, "recommend_id", c.root, "vod_id", c.vod, "comment_time", c.time, "up_num", c.ups.size(),
          "is_up", c.ups.contains(u.id) ? 1 : 0, "medal", "");
      if (owner == u) x.put("read", 1);
      return b;
    });
  }

  /** status 1 marks read, 0 deletes (a notice to all users: for this user only). */
  Object delMsg(Req r, User u, List<Integer> ids) {
    if (ids.isEmpty()) return fail(0, "请选择消息");
    boolean read = r.num("status", 0) == 1;
    int n = 0;
    for (Rec x : new ArrayList<>(rows("msg"))) {
      if (!ids.contains(x.num("id")) || x.num("to") != 0 && x.num("to") != u.id) continue;
      if (x.num("to") == 0) (read ? noticeRead : noticeGone).computeIfAbsent(u.id, k -> new HashSet<>()).add(x.num("id"));
      else if (read) x.put("read", 1);
      else rows("msg").remove(x);
      n++;
    }
    return n == 0 ? fail(0, "消息不存在") : ok(read ? "已读" : "删除成功", map("count", n));
  }

  /** The comments user uid (0 = caller) wrote, newest first. */
  Object dynamic(Req r) {
    User viewer = auth(r), owner = r.num("uid", 0) > 0 ? users.get(r.num("uid", 0)) : viewer;
    if (owner == null) return viewer == null ? needLogin() : fail(0, "用户不存在");
    return paged(r, newestFirst(where(comments.values(), c -> c.user == owner.id)), c -> {
      Map<String, Object> b = commentBean(c, viewer, false);
      JsonObject v = c.mid == 1 ? vods.get(c.vod) : null;
      b.putAll(map("vod_id", c.vod, "vod_name", v == null ? "" : str(v, "vod_name"), "vod_pic", v == null ? "" : pic("vod", c.vod)));
      return b;
    });
  }

  /** Film lists of user_id (0 = caller), seeded by the catalogue. */
  Object userLists(Req r) {
    User viewer = auth(r), owner = r.num("user_id", 0) > 0 ? users.get(r.num("user_id", 0)) : viewer;
    if (owner == null) return viewer == null ? needLogin() : fail(0, "用户不存在");
    return paged(r, newestFirst(rows("film", f -> f.num("user") == owner.id)), f -> {
      List<?> ids = (List<?>) f.get("vods");
      return map("id", f.num("id"), "user_id", owner.id, "name", f.str("name"), "intro", f.str("intro"), "vod_num", ids.size(), "add_time", f.get("time"),
          "vod_list", ids.stream().filter(vods::containsKey).map(i -> brief(vods.get(i))).collect(Collectors.toList()));
    });
  }
}
