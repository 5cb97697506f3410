/*
 * GameServer: a plain stand-in for the game's backend, used by the tests and local runs. It is NOT
 * the real server. The JDK's HttpServer on 127.0.0.1 (a free port) answers every /ion3/ endpoint
 * the app calls: POST JSON in, JSON out with the keys the app reads; GET pages as small HTML and
 * mrimg/<name> as a generated PNG. Market data comes from markets.json beside this class; users,
 * slips, payments, withdrawals and referrals live in memory. Every answer is computed from the
 * request and that state. ServerNames points the app's server names here.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * All state is static and lives for the class loader: answer, page, start and reset synchronize on
 * this class, so requests and test resets never interleave.
 */
public final class GameServer {
    static final String BASE = "https://results.example/ion3/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy"),
            TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US),
            CLOCK = DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US),
            STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US);
    static HttpServer server;
    static JSONObject data;
    static JSONArray users, slips, txns, refers;
    static int lastId;

    /** Starts the server once (per class loader) and returns its port. */
    public static synchronized int start() {
        // Repeated calls reuse the running server and return its port.
        if (server == null) {
            try (InputStream in = GameServer.class.getResourceAsStream("markets.json")) {
                data = new JSONObject(new String(in.readAllBytes(), UTF_8));
                JSONArray lines = data.getJSONArray("starline");
                // Each starline slot gets a name: its line's name plus its formatted close time. A
                // slot closing at "10:00" on line L is named "L 10:00 AM". place_bid reads this
                // name because market() returns the slot itself.
                for (int i = 0; i < lines.length(); i++) {
                    JSONArray slots = lines.getJSONObject(i).getJSONArray("slots");
                    for (int j = 0; j < slots.length(); j++)
                        slots.getJSONObject(j).put("name", lines.getJSONObject(i).getString("name") + " " + time(slots.getJSONObject(j), "close"));
                }
                reset();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/ion3/", GameServer::handle);
                server.start();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return server.getAddress().getPort();
    }

    /** For tests: forgets every user, slip, payment and referral; the market data stays. */
    public static synchronized void reset() {
        users = new JSONArray(); slips = new JSONArray(); txns = new JSONArray(); refers = new JSONArray();
        lastId = 1000;
    }

    static void handle(HttpExchange ex) throws IOException {
        // The path is taken after "/ion3/", so "/ion3/mrimg/a.png" gives "mrimg/a.png".
        String path = ex.getRequestURI().getPath().substring("/ion3/".length()), type = "application/json";
        byte[] out;
        try {
            // Images are matched before the method is checked, so any method on mrimg/ gets a PNG.
            if (path.startsWith("mrimg/")) { out = png(path.substring(6)); type = "image/png"; }
            else if (ex.getRequestMethod().equals("GET")) {
                String html = page(path, query(ex.getRequestURI().getRawQuery()));
                out = html == null ? null : html.getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else out = answer(path, new JSONObject(new String(ex.getRequestBody().readAllBytes(), UTF_8))).toString().getBytes(UTF_8);
        } catch (Exception e) {
            out = ("{\"call_status\":\"0\",\"err_msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}").getBytes(UTF_8);
        }
        // A 404 comes only from page() returning null. A length of -1 sends no body.
        if (out == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static synchronized JSONObject answer(String ep, JSONObject in) throws JSONException {
        // Every answer starts as a success; fail() only overwrites call_status and err_msg, so
        // keys put earlier stay.
        JSONObject o = new JSONObject().put("call_status", "1").put("err_msg", "");
        // The version is checked only when the request sends "ver"; a request without it passes.
        if (in.has("ver") && !in.getString("ver").equals(data.getString("version"))) return fail(o, "Please update the app");
        if (ep.equals("register_user.php")) return register(in, o);
        if (ep.equals("login_user.php")) {
            // The username is trimmed and the password compared exactly. A successful login stores
            // the sent deviceID on the user.
            JSONObject u = find(users, "name", in.optString("username").trim());
            if (u == null || !u.getString("password").equals(in.optString("password"))) return fail(o, "Invalid username or password");
            return account(o, u.put("deviceID", in.optString("deviceID")));
        }
        // Every request except register and login needs a known user_id.
        JSONObject u = find(users, "user_id", in.optString("user_id"));
        if (u == null) return fail(o, "Please login again");
        String uid = u.getString("user_id");
        // action.php picks its handler by data_for; every other endpoint is picked by its file
        // name.
        switch (ep.equals("action.php") ? in.optString("data_for") : ep) {
            case "get_home_results":
                return in.optString("mr").equals("2") ? gali(u, o) : home(u, o);
            case "edit_user_profile":
                if (in.optString("mobile").trim().isEmpty()) return fail(o, "Please enter mobile number");
                // All eight keys are overwritten, so a key the request leaves out becomes "".
                for (String k : new String[]{"mobile", "bankname", "acname", "ifsc", "acno", "phonepeno", "tezno", "paytmno"}) u.put(k, in.optString(k));
                return o;
            case "get_gamerate.php":
                return merge(o, data.getJSONObject("rates"));
            case "get_noticetxt.php":
                return o.put("note", data.getString("notice")).put("showi", data.getString("notice").isEmpty() ? "no" : "yes");
            case "get_refer.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject r : mine(refers, uid, in)) rows.put(pick(r, "id", "title", "datetime", "point"));
                String text = data.getString("refertext") + " Referral id: " + uid;
                // URLEncoder writes spaces as "+".
                return o.put("topmsg", "<b>" + text + "</b>").put("wlink", "https://wa.me/?text=" + URLEncoder.encode(text, UTF_8)).put("refer", rows);
            }
            case "get_transactions.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject t : mine(txns, uid, in)) rows.put(pick(t, "id", "request_date", "request_point", "transaction_type", "status", "method", "pmethodtype"));
                return o.put("rows", rows);
            }
            case "get_history.php": {
                JSONArray rows = new JSONArray();
                long total = 0;
                String srch = in.optString("srch").trim();
                // With a ticket search the date range is dropped, and only the exact tickid is
                // listed. totalgame sums points played, not points won.
                for (JSONObject s : srch.isEmpty() ? mine(slips, uid, in) : mine(slips, uid, new JSONObject())) {
                    if (!srch.isEmpty() && !srch.equals(s.getString("tickid"))) continue;
                    long won = result(s)[0];
                    total += s.getLong("point");
                    rows.put(pick(s, "tickid", "market", "datetime", "point").put("ptxt", s.getBoolean("paid") ? "paid" : "unpaid").put("wtxt", won > 0 ? String.valueOf(won) : ""));
                }
                return o.put("totalgame", String.valueOf(total)).put("played_points", rows);
            }
            case "get_winning.php": {
                JSONArray rows = new JSONArray();
                long total = 0;
                for (JSONObject s : mine(slips, uid, in)) {
                    long[] r = result(s);
                    total += r[0];
                    // Any winning bid makes the slip WON, even while other bids are still
                    // undeclared. PENDING needs no win and at least one undeclared bid.
                    rows.put(pick(s, "tickid", "market", "datetime", "point").put("part", r[0] > 0 ? "WON" : r[1] > 0 ? "PENDING" : "LOST"));
                }
                return o.put("totalwin", String.valueOf(total)).put("played_points", rows);
            }
            case "get_profit.php": {
                // Insertion order follows mine(), so days come out newest first. Example: 100
                // played and 250 won gives "profit" 150. A tie gives "loss" with pamt "0".
                Map<String, long[]> days = new LinkedHashMap<>();
                for (JSONObject s : mine(slips, uid, in)) {
                    long[] d = days.computeIfAbsent(s.getString("date"), k -> new long[2]);
                    d[0] += s.getLong("point");
                    d[1] += result(s)[0];
                }
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, long[]> d : days.entrySet()) {
                    long game = d.getValue()[0], win = d.getValue()[1];
                    rows.put(new JSONObject().put("sr_no", String.valueOf(rows.length() + 1)).put("datet", d.getKey()).put("totalgame", String.valueOf(game))
                            .put("totalwin", String.valueOf(win)).put("ptxt", win > game ? "profit" : "loss").put("pamt", String.valueOf(Math.abs(win - game))));
                }
                return o.put("rows", rows);
            }
            case "get_gamedetails.php":
            case "setpaid.php": {
                JSONObject s = find(slips, "tickid", in.optString("tickid"));
                // A slip of another user answers the same as a missing one.
                if (s == null || !s.getString("user_id").equals(uid)) return fail(o, "Slip not found");
                long[] r = result(s);
                if (ep.equals("setpaid.php")) {
                    if (r[0] == 0) return fail(o, "This slip has not won");
                    // paid is only a label (ptxt in history). point() counts winnings whether the
                    // slip is paid or not.
                    s.put("paid", true);
                    return o;
                }
                JSONArray bids = s.getJSONArray("bids"), rows = new JSONArray();
                JSONObject m = market(s.getString("type"), s.getString("mid"));
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject b = bids.getJSONObject(i);
                    long w = win(s.getString("type"), b, m);
                    // winamt is "" while undeclared and "0" when lost. gametype carries the code,
                    // and gamecode carries its display name from "names".
                    rows.put(new JSONObject().put("id", String.valueOf(i + 1)).put("gametype", b.getString("gamecode")).put("digit", b.getString("digit"))
                            .put("point", b.getString("point")).put("gamecode", data.getJSONObject("names").getString(b.getString("gamecode"))).put("gametype2", b.optString("session")).put("winamt", w < 0 ? "" : String.valueOf(w)));
                }
                return o.put("totalwin", String.valueOf(r[0])).put("rows", rows);
            }
            case "upi_pay.php": {
                String hash = UUID.randomUUID().toString().replace("-", "");
                // The hash is put before the range check, so it is returned even when the amount
                // is refused.
                o.put("hash", hash);
                long amount = in.optLong("amount"), min = data.getLong("mindep"), max = data.getLong("maxdep");
                if (amount < min || amount > max) return fail(o, "Amount must be between " + min + " and " + max);
                boolean upi = !in.optString("pmethod").equals("RAZORPAY");
                // Only one pending payment per user: a new request replaces the old one, whose
                // hash then no longer matches.
                u.put("pending", new JSONObject().put("hash", hash).put("amount", amount).put("method", upi ? "UPI" : "RAZORPAY"));
                return upi ? merge(o, data.getJSONObject("upi")) : merge(o, data.getJSONObject("razorpay")).put("pc", u.getString("mobile"));
            }
            case "get_payment.php": {
                JSONObject p = u.optJSONObject("pending");
                // The pending entry is removed on success, so the same hash cannot credit twice.
                if (p == null || !p.getString("hash").equals(in.optString("rhash"))) return fail(o, "Payment not found");
                u.remove("pending");
                u.put("credit", u.getLong("credit") + p.getLong("amount"));
                txns.put(txn(uid, p.getLong("amount"), "Deposit", "Success", p.getString("method")));
                return o;
            }
            case "withdraw.php": {
                long amount = in.optLong("amount");
                if (amount <= 0) return fail(o, "Please enter points");
                // The limit is point(u), which includes winnings, so credit itself may go
                // negative. Credit 100 with winnings 500 allows withdrawing 300, leaving credit
                // -200 and point 300.
                if (amount > point(u)) return fail(o, "Insufficient points");
                u.put("credit", u.getLong("credit") - amount);
                txns.put(txn(uid, amount, "Withdrawal", "Pending", "Bank"));
                return o.put("point", String.valueOf(point(u)));
            }
            case "place_bid.php": {
                String type = in.optString("type");
                // market() is asked only for a type listed under "codes", so an unknown type is
                // refused rather than looked up as an array.
                JSONObject codes = data.getJSONObject("codes").optJSONObject(type), m = codes == null ? null : market(type, in.optString("mid"));
                if (m == null) return fail(o, "Invalid market");
                if (closed(m)) return fail(o, "Betting is closed for " + m.getString("name"));
                Object raw = in.opt("bids");
                // bids may come as a JSON array or as a string holding one. A missing bids parses
                // "null" and fails through handle's catch.
                JSONArray bids = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(String.valueOf(raw));
                long total = 0, min = data.getLong("minbid");
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject b = bids.getJSONObject(i);
                    if (!codes.has(b.optString("gamecode")) || b.optString("digit").isEmpty()) return fail(o, "Invalid bid");
                    // A non-numeric point reads as 0 and fails this minimum.
                    if (b.optLong("point") < min) return fail(o, "Minimum bid is " + min + " points");
                    total += b.getLong("point");
                }
                // An empty bids array totals 0 and is refused here.
                if (total == 0) return fail(o, "Please add a bid");
                if (total > point(u)) return fail(o, "Insufficient points");
                u.put("credit", u.getLong("credit") - total);
                // lastId is shared by slips, referrals and transactions, so ticket numbers are
                // unique but not consecutive.
                JSONObject s = stamp(new JSONObject().put("tickid", String.valueOf(++lastId)).put("user_id", uid).put("type", type).put("mid", m.getString("id"))
                        .put("market", m.getString("name")).put("point", String.valueOf(total)).put("paid", false).put("bids", bids));
                slips.put(s);
                return o.put("point", String.valueOf(point(u))).put("tickid", s.getString("tickid"));
            }
            case "starlineres.php": {
                JSONArray lines = data.getJSONArray("starline"), names = new JSONArray(), msg = new JSONArray();
                // An unknown or missing mr falls back to the first star line.
                JSONObject sel = find(lines, "id", in.optString("mr"));
                if (sel == null) sel = lines.getJSONObject(0);
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject l = lines.getJSONObject(i);
                    boolean all = true;
                    // A line counts as closed only when every one of its slots is closed.
                    for (int j = 0; j < l.getJSONArray("slots").length(); j++) all &= closed(l.getJSONArray("slots").getJSONObject(j));
                    names.put(pick(l, "id", "name").put("charturl", BASE + "schart.php?id=" + l.getString("id")).put("closed", String.valueOf(all)));
                }
                JSONArray slots = sel.getJSONArray("slots");
                for (int j = 0; j < slots.length(); j++) {
                    JSONObject t = slots.getJSONObject(j);
                    // Seconds until the slot closes, 0 once closed. Now 09:58:30 with close
                    // "10:00" gives 90.
                    long left = closed(t) ? 0 : Duration.between(LocalTime.now(), LocalTime.parse(t.getString("close"))).getSeconds();
                    msg.put(new JSONObject().put("id", t.getString("id")).put("name", time(t, "close")).put("res", t.optString("res", "***-*"))
                            .put("closed", String.valueOf(closed(t))).put("rtime", String.valueOf(left)).put("mnam", sel.getString("name")));
                }
                StringBuilder rates = new StringBuilder();
                for (Iterator<String> k = data.getJSONObject("codes").getJSONObject("starline").keys(); k.hasNext(); ) {
                    String code = k.next();
                    // Entries are separated by two spaces, each as "<name> 1:<rate>".
                    rates.append(rates.length() > 0 ? "  " : "").append(data.getJSONObject("names").getString(code)).append(" 1:").append(rate("starline", code));
                }
                return o.put("ratetxt", rates.toString()).put("gettime", LocalTime.now().format(CLOCK)).put("mrname", names).put("msg", msg);
            }
            default:
                return fail(o, "Unknown request");
        }
    }

    static JSONObject register(JSONObject in, JSONObject o) throws JSONException {
        String name = in.optString("username").trim(), pass = in.optString("password"), mobile = in.optString("mobile").trim();
        if (name.isEmpty() || pass.isEmpty() || mobile.isEmpty()) return fail(o, "Please fill all the fields");
        if (!pass.equals(in.optString("password2"))) return fail(o, "Passwords do not match");
        if (find(users, "name", name) != null) return fail(o, "Username already exists");
        // Ids run "1", "2", … by list length, restarting after reset(). Names are compared trimmed
        // and case-sensitive.
        JSONObject u = new JSONObject().put("user_id", String.valueOf(users.length() + 1)).put("name", name).put("password", pass)
                .put("mobile", mobile).put("deviceID", in.optString("deviceID")).put("utype", "user").put("credit", 0L);
        // The referrer is looked up before the new user is added, so refid cannot name the new
        // user. The referral row carries point "0".
        if (find(users, "user_id", in.optString("refid")) != null)
            refers.put(stamp(new JSONObject().put("id", String.valueOf(++lastId)).put("user_id", in.optString("refid")).put("title", name + " joined").put("point", "0")));
        users.put(u);
        return account(o, u);
    }

    static JSONObject account(JSONObject o, JSONObject u) throws JSONException {
        // credit reported to the app is point(u), not the stored credit.
        return o.put("msg", pick(u, "name", "user_id", "utype").put("credit", String.valueOf(point(u))));
    }

    static JSONObject home(JSONObject u, JSONObject o) throws JSONException {
        JSONArray msg = new JSONArray(), list = data.getJSONArray("market");
        for (int i = 0; i < list.length(); i++) msg.put(row(list.getJSONObject(i), "chart.php").put("usr", u.getString("name")));
        // The "home" data is merged after common(), so its keys replace common keys of the same
        // name.
        return merge(common(u, o), data.getJSONObject("home")).put("msg", msg);
    }

    static JSONObject gali(JSONObject u, JSONObject o) throws JSONException {
        JSONArray msg = new JSONArray(), msg2 = new JSONArray(), list = data.getJSONArray("gali");
        String img = "", r1 = "0", r2 = "0";
        for (int i = 0; i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i), r = row(g, "ndchart2.php").put("res", g.optString("prev", "XX")).put("res2", g.optString("res", "XX"));
            // Rows without an image go to msg, rows with one go to msg2. The last imaged game with
            // a two-digit result sets imgurl, r1 and r2: "45" gives r1 "4" and r2 "5".
            if (!g.has("img")) { msg.put(r); continue; }
            msg2.put(r.put("imgurl", g.getString("img")));
            String res = g.optString("res");
            if (res.length() == 2) { img = BASE + "mrimg/" + g.getString("img"); r1 = res.substring(0, 1); r2 = res.substring(1); }
        }
        return common(u, o).put("imgurl", img).put("r1", r1).put("r2", r2).put("msg", msg).put("msg2", msg2);
    }

    static JSONObject common(JSONObject u, JSONObject o) throws JSONException {
        return o.put("point", String.valueOf(point(u))).put("mindep", data.getString("mindep")).put("maxdep", data.getString("maxdep"))
                .put("minbid", data.getString("minbid")).put("wlink", data.getString("wlink")).put("gettime", LocalTime.now().format(CLOCK));
    }

    static JSONObject row(JSONObject m, String chart) throws JSONException {
        // opentime is the raw "HH:mm" value, while open2 and closetime are formatted, e.g. "02:30
        // PM".
        return pick(m, "id", "name").put("res", m.optString("res", "***-**-***")).put("charturl", BASE + chart + "?id=" + m.getString("id"))
                .put("opentime", m.getString("open")).put("open2", time(m, "open")).put("closetime", time(m, "close")).put("closed", String.valueOf(closed(m)));
    }

    /** Closed when the data says so or once the closing time (slots: the slot time) has passed. */
    static boolean closed(JSONObject m) throws JSONException {
        // The close moment itself counts as closed. Only the time of day is compared, so
        // everything reopens after midnight.
        return m.optBoolean("closed") || !LocalTime.now().isBefore(LocalTime.parse(m.getString("close")));
    }

    static String time(JSONObject m, String key) throws JSONException {
        return LocalTime.parse(m.getString(key)).format(TIME);
    }

    /** A market of the type's list, or for "starline" a slot of any star line. */
    static JSONObject market(String type, String id) throws JSONException {
        // Starline slot ids are searched across all lines and the first match wins, so they need
        // to be unique across lines.
        if (!type.equals("starline")) return find(data.getJSONArray(type), "id", id);
        JSONArray lines = data.getJSONArray("starline");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject slot = find(lines.getJSONObject(i).getJSONArray("slots"), "id", id);
            if (slot != null) return slot;
        }
        return null;
    }

    /**
     * Bets are taken from credit when placed, and winnings are added back here on every call by
     * rescanning all slips.
     */
    static long point(JSONObject u) throws JSONException {
        long p = u.getLong("credit");
        for (int i = 0; i < slips.length(); i++)
            if (slips.getJSONObject(i).getString("user_id").equals(u.getString("user_id"))) p += result(slips.getJSONObject(i))[0];
        return p;
    }

    /** {amount won, number of bids whose result is not declared yet}. */
    static long[] result(JSONObject s) throws JSONException {
        long[] r = new long[2];
        JSONArray bids = s.getJSONArray("bids");
        JSONObject m = market(s.getString("type"), s.getString("mid"));
        for (int i = 0; i < bids.length(); i++) {
            long w = win(s.getString("type"), bids.getJSONObject(i), m);
            // A negative win means undeclared; it counts in r[1] and adds nothing to r[0].
            if (w < 0) r[1]++; else r[0] += w;
        }
        return r;
    }

    /** point x rate when the digit matches the declared result, 0 when not, -1 while not declared. */
    static long win(String type, JSONObject b, JSONObject m) throws JSONException {
        String code = b.getString("gamecode"), want = target(type, code, b.optString("session"), m.optString("res"));
        // Example: 10 points on a code whose rate is 9 wins 90.
        return want == null ? -1 : want.equals(b.getString("digit")) ? b.getLong("point") * rate(type, code) : 0;
    }

    /**
     * The part of a result a game plays on. Results: market "123-45-678" (open patti-jodi-close
     * patti), gali "45", starline "123-6". Half sangam digits are "open patti-close digit" (OPEN)
     * or "open digit-close patti" (CLOSE); full sangam "open patti-close patti".
     */
    static String target(String type, String code, String session, String res) {
        // A gali result settles only when it is exactly two characters; a missing result reads ""
        // and stays pending.
        if (type.equals("gali")) return res.length() == 2 ? res : null;
        // Examples with "123-45-678": SK open "4", close "5"; JC "45"; HS open "123-5", close
        // "4-678"; FS "123-678"; other codes open "123", close "678". A partial result "123-4"
        // settles open bids only; close bids stay pending.
        String[] p = res.split("-");
        // Starline "123-6": SSK plays on "6", every other code on "123".
        if (type.equals("starline")) return p.length < 2 ? null : code.equals("SSK") ? p[1] : p[0];
        if (p.length < 2) return null;
        // A missing session counts as open; only "CLOSE", in any case, is the close session.
        boolean open = !session.equalsIgnoreCase("CLOSE");
        String jodi = p[1], close = p.length > 2 ? p[2] : null;
        switch (code) {
            case "SK": case "SD": return open ? jodi.substring(0, 1) : jodi.length() > 1 ? jodi.substring(1) : null;
            case "JC": case "JD": return jodi.length() > 1 ? jodi : null;
            case "HS": return close == null ? null : open ? p[0] + "-" + jodi.substring(1) : jodi.substring(0, 1) + "-" + close;
            case "FS": return close == null ? null : p[0] + "-" + close;
            default: return open ? p[0] : close;
        }
    }

    static long rate(String type, String code) throws JSONException {
        // codes maps a game code to a rate key, and rates maps that key to the multiplier. A
        // missing entry throws JSONException.
        return data.getJSONObject("rates").getLong(data.getJSONObject("codes").getJSONObject(type).getString(code));
    }

    static JSONObject txn(String uid, long amount, String type, String status, String method) throws JSONException {
        JSONObject t = stamp(new JSONObject().put("id", String.valueOf(++lastId)).put("user_id", uid).put("request_point", String.valueOf(amount))
                .put("transaction_type", type).put("status", status).put("method", method).put("pmethodtype", method));
        return t.put("request_date", t.getString("datetime"));
    }

    static JSONObject stamp(JSONObject o) throws JSONException {
        LocalDateTime now = LocalDateTime.now();
        // "date" is used for filtering and grouping by day; "datetime" is for display.
        return o.put("date", now.format(DAY)).put("datetime", now.format(STAMP));
    }

    /** The user's entries, newest first, within stdate..endate (dd-MM-yyyy; anything else, e.g. "Start Date", is no bound). */
    static List<JSONObject> mine(JSONArray a, String uid, JSONObject in) throws JSONException {
        LocalDate from = day(in.optString("stdate"), LocalDate.MIN), to = day(in.optString("endate"), LocalDate.MAX);
        List<JSONObject> out = new ArrayList<>();
        // Entries are appended in time order, so walking backwards gives newest first. Both bounds
        // are inclusive.
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject x = a.getJSONObject(i);
            LocalDate d = LocalDate.parse(x.getString("date"), DAY);
            if (x.getString("user_id").equals(uid) && !d.isBefore(from) && !d.isAfter(to)) out.add(x);
        }
        return out;
    }

    static LocalDate day(String s, LocalDate none) {
        // An empty or malformed date, such as "Start Date", falls back to the open bound.
        try { return LocalDate.parse(s, DAY); } catch (RuntimeException e) { return none; }
    }

    static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        // A missing key reads as "", so searching for "" matches an element lacking the key. The
        // first match is returned.
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    static JSONObject pick(JSONObject x, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, x.getString(k));
        return o;
    }

    static JSONObject merge(JSONObject o, JSONObject from) throws JSONException {
        // Keys of from overwrite keys already in o.
        for (Iterator<String> k = from.keys(); k.hasNext(); ) { String key = k.next(); o.put(key, from.get(key)); }
        return o;
    }

    static JSONObject fail(JSONObject o, String msg) throws JSONException {
        return o.put("call_status", "0").put("err_msg", msg);
    }

    static synchronized String page(String p, Map<String, String> q) throws JSONException {
        StringBuilder b = new StringBuilder();
        String title;
        switch (p) {
            case "howtoplay.php": {
                title = "How to play";
                tr(b, data.getString("howtoplay"));
                JSONObject codes = data.getJSONObject("codes");
                for (Iterator<String> t = codes.keys(); t.hasNext(); ) {
                    String type = t.next();
                    for (Iterator<String> c = codes.getJSONObject(type).keys(); c.hasNext(); ) {
                        String code = c.next();
                        tr(b, type, data.getJSONObject("names").getString(code) + " (" + code + ")", "1:" + rate(type, code));
                    }
                }
                break;
            }
            case "print.php": {
                JSONObject s = find(slips, "tickid", q.getOrDefault("gameid", ""));
                // A missing usrid compares as null, so the slip is shown only to its owner's id.
                if (s == null || !s.getString("user_id").equals(q.get("usrid"))) { title = "Slip not found"; break; }
                title = "Slip No. " + s.getString("tickid") + " - " + s.getString("market") + " - " + s.getString("datetime");
                JSONArray bids = s.getJSONArray("bids");
                for (int i = 0; i < bids.length(); i++) {
                    JSONObject x = bids.getJSONObject(i);
                    tr(b, data.getJSONObject("names").getString(x.getString("gamecode")) + " " + x.optString("session"), x.getString("digit"), x.getString("point"));
                }
                tr(b, "TOTAL", "", s.getString("point"));
                break;
            }
            case "schart.php": {
                JSONObject l = find(data.getJSONArray("starline"), "id", q.getOrDefault("id", ""));
                if (l == null) return null;
                title = l.getString("name") + " chart";
                for (int j = 0; j < l.getJSONArray("slots").length(); j++) {
                    JSONObject t = l.getJSONArray("slots").getJSONObject(j);
                    tr(b, LocalDate.now().format(DAY), time(t, "close"), t.optString("res", "***-*"));
                }
                break;
            }
            case "ndchart2.php":
            case "chart.php": {
                boolean gali = p.equals("ndchart2.php");
                title = gali ? "Gali chart" : "Chart";
                JSONArray list = data.getJSONArray(gali ? "gali" : "market");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    // Without an id parameter every market is listed.
                    if (q.containsKey("id") && !q.get("id").equals(m.getString("id"))) continue;
                    if (gali) tr(b, m.getString("name"), m.optString("prev", "XX"), m.optString("res", "XX"));
                    else tr(b, m.getString("name"), LocalDate.now().format(DAY), m.optString("res", "***-**-***"));
                }
                break;
            }
            case "kalyanotc.php": {
                JSONObject m = find(data.getJSONArray("market"), "name", "KALYAN");
                if (m == null) return null;
                title = "KALYAN OTC";
                tr(b, "Open " + time(m, "open"), "Close " + time(m, "close"), m.optString("res", "***-**-***"));
                break;
            }
            default:
                return null;
        }
        return "<html><body><h3>" + title + "</h3><table>" + b + "</table></body></html>";
    }

    static void tr(StringBuilder b, String... cells) {
        b.append("<tr>");
        // "&" is escaped first so the "&lt;" written next is not escaped again.
        for (String c : cells) b.append("<td>").append(c.replace("&", "&amp;").replace("<", "&lt;")).append("</td>");
        b.append("</tr>");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            // Only the first "=" splits, so values may contain "=". A key without "=" maps to "",
            // and a repeated key keeps its last value.
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return q;
    }

    /** A small real PNG: a solid tile whose colour follows the image name, with a light frame. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Each channel keeps the 0x30 bits and at most 0x9F from the hash, so it lies between 0x30
        // and 0xBF and never reaches the 0xF0 frame. The same name always gives the same colour.
        int colour = 0x303030 | (name.hashCode() & 0x9F9F9F);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) img.setRGB(x, y, x < 3 || y < 3 || x > 60 || y > 60 ? 0xF0F0F0 : colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
