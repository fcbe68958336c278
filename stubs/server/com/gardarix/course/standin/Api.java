// Stand-in for the app's backend server: the /api/* endpoints (form params in, JSON maps out).
package com.gardarix.course.standin;

import com.gardarix.course.standin.Store.Area;
import com.gardarix.course.standin.Store.Cat;
import com.gardarix.course.standin.Store.Comment;
import com.gardarix.course.standin.Store.Enrol;
import com.gardarix.course.standin.Store.Fav;
import com.gardarix.course.standin.Store.Grade;
import com.gardarix.course.standin.Store.Group;
import com.gardarix.course.standin.Store.Inst;
import com.gardarix.course.standin.Store.InstCat;
import com.gardarix.course.standin.Store.Lesson;
import com.gardarix.course.standin.Store.Msg;
import com.gardarix.course.standin.Store.Post;
import com.gardarix.course.standin.Store.Slide;
import com.gardarix.course.standin.Store.User;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

/**
 * One method a path. Every answer is a JSON object: status 1 on
 * success, status 0 with a message otherwise. The user is found by token (uid may carry a stray
 * "'", so it is never trusted).
 */
class Api {

    /** One request: its form fields (and query string), and the uploaded file if any. */
    static class Req {
        final Map<String, String> p;
        final Multipart.Part file;

        Req(Map<String, String> p, Multipart.Part file) {
            this.p = p;
            this.file = file;
        }

        boolean has(String k) { return p.containsKey(k); }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        /** The leading integer of the value ("12'" gives 12, "4.0" gives 4), or def. */
        int num(String k, int def) {
            String v = str(k).trim();
            int i = v.startsWith("-") ? 1 : 0;
            while (i < v.length() && Character.isDigit(v.charAt(i))) i++;
            try {
                return Integer.parseInt(v.substring(0, i));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int num(String k) { return num(k, 0); }
    }

    private static final int CODE_TTL = 600; // 验证码有效期（秒）

    private final Store s;
    private final File uploads;
    private final String base;
    private final Random random = new Random();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();

    Api(Store store, File uploads, String base) {
        this.s = store;
        this.uploads = uploads;
        this.base = base;
        // 启动、地区、配置
        routes.put("/api/android", this::android);
        routes.put("/api/local", this::local);
        routes.put("/api/grade", this::grade);
        // 首页、课程
        routes.put("/api/index", this::index);
        routes.put("/api/slider", this::slider);
        routes.put("/api/lessoncount", this::lessoncount);
        routes.put("/api/lessongroup", this::lessongroup);
        routes.put("/api/lesson", this::lesson);
        routes.put("/api/searchs", this::searchs);
        routes.put("/api/lessoninfo", this::lessoninfo);
        routes.put("/api/lessonenter", this::lessonenter);
        routes.put("/api/mylessondel", this::mylessondel);
        routes.put("/api/mylesson", this::mylesson);
        routes.put("/api/favorite", this::favorite);
        routes.put("/api/myfavoritedel", this::myfavoritedel);
        routes.put("/api/myfavorite", this::myfavorite);
        routes.put("/api/instscore", this::instscore);
        // 机构
        routes.put("/api/inst", this::inst);
        routes.put("/api/searchinst", this::searchinst);
        routes.put("/api/instinfo", this::instinfo);
        // 圈子、帖子、评论
        routes.put("/api/intergroup", this::intergroup);
        routes.put("/api/intertop", this::intertop);
        routes.put("/api/inter", this::inter);
        routes.put("/api/interadd", this::interadd);
        routes.put("/api/myinter", this::myinter);
        routes.put("/api/myinterdel", this::myinterdel);
        routes.put("/api/interfavorite", this::interfavorite);
        routes.put("/api/interfavoritedel", this::interfavoritedel);
        routes.put("/api/interfavoriteadd", this::interfavoriteadd);
        routes.put("/api/interinfo", this::interinfo);
        routes.put("/api/interzan", this::interzan);
        routes.put("/api/intercomments", this::intercomments);
        routes.put("/api/intercommentsadd", this::intercommentsadd);
        routes.put("/api/intercommentszan", this::intercommentszan);
        routes.put("/api/mycomments", this::mycomments);
        routes.put("/api/mycommentsdel", this::mycommentsdel);
        // 系统消息
        routes.put("/api/message", this::message);
        routes.put("/api/messagedel", this::messagedel);
        routes.put("/api/messageinfo", this::messageinfo);
        // 账号
        routes.put("/api/telverify", this::telverify);
        routes.put("/api/register", this::register);
        routes.put("/api/login", this::login);
        routes.put("/api/logout", this::logout);
        routes.put("/api/userset", this::userset);
        routes.put("/api/repassword", this::repassword);
        routes.put("/api/userinfo", this::userinfo);
        routes.put("/api/useredit", this::useredit);
        routes.put("/api/uploads", this::uploads);
    }

    synchronized Object call(String path, Req q) {
        Function<Req, Object> route = routes.get(path);
        return route == null ? fail("接口不存在: " + path) : route.apply(q);
    }

    synchronized String lastCode(String tel) {
        String[] code = s.codes.get(tel);
        return code == null ? null : code[0];
    }

    synchronized void accept(String tel, int lid) {
        User u = s.userByTel(tel);
        Enrol e = u == null ? null : s.enrol(u.id, lid);
        if (e != null && e.status == 0) e.status = 1;
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> fail(String message) {
        return m("status", 0, "message", message);
    }

    private User me(Req q) {
        String token = q.str("token");
        return token.isEmpty() ? null : s.tokens.get(token);
    }

    /** The envelope: status 1, the message, and the caller's tel/token/uid/aid. */
    private Map<String, Object> ok(Req q, String message) {
        User u = me(q);
        return m("status", 1, "message", message, "token", q.str("token"),
                "tel", u != null ? u.tel : q.str("tel"), "aid", q.num("aid"), "uid", u != null ? u.id : 0);
    }

    private Map<String, Object> ok(Req q, String message, Object result) {
        Map<String, Object> map = ok(q, message);
        map.put("result", result);
        return map;
    }

    /** Envelope of the post beans, which also carry time_stamp and username. */
    private Map<String, Object> okPost(Req q, Object result) {
        Map<String, Object> map = ok(q, "", result);
        User u = me(q);
        map.put("time_stamp", "" + Store.now());
        map.put("username", u != null ? u.username : "");
        return map;
    }

    /** A page when both pn (1-based) and pc are sent, else the whole list. */
    private static <T> List<T> page(List<T> list, Req q) {
        int pn = q.num("pn"), pc = q.num("pc");
        if (!q.has("pn") || !q.has("pc") || pc <= 0) return list;
        long from = (long) (Math.max(pn, 1) - 1) * pc;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + pc)));
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static String summary(String content) {
        return content.length() <= 20 ? content : content.substring(0, 20) + "…";
    }

    private String title(Cat c) { return c == null ? "" : c.title; }

    private Map<String, Object> lessonJson(Lesson l) {
        Inst i = s.inst(l.instid);
        Area town = s.areas.get(l.townid);
        String instsort = ((town == null ? "" : town.title) + " " + (i == null ? "" : i.title)).trim();
        return m("id", l.id, "pid", l.pid, "cid", l.cid, "instid", l.instid, "title", l.title, "content", l.content,
                "img", l.img, "logo", l.logo, "biglogo", l.biglogo, "addr", l.addr, "tel", l.tel, "stime", l.stime,
                "btime", l.btime, "etime", l.etime, "grade", s.gradeTitle(l.gid), "lng", l.lng, "lat", l.lat,
                "created", l.created, "deleted", 0, "orders", l.orders, "people", l.people,
                "cname", title(s.category(l.cid)), "pname", title(s.category(l.pid)), "instsort", instsort,
                "provid", l.provid, "cityid", l.cityid, "townid", l.townid, "aid", l.cityid, "uid", 0, "zan", 0);
    }

    private Map<String, Object> instJson(Inst i) {
        return m("id", i.id, "pid", i.pid, "title", i.title, "stitle", i.stitle, "logo", i.logo, "biglogo", i.biglogo,
                "img", i.img, "content", i.content, "addr", i.addr, "tel", i.tel, "lv", i.lv,
                "people", s.instPeople(i.id), "provid", i.provid, "cityid", i.cityid, "townid", i.townid,
                "lng", i.lng, "lat", i.lat, "orders", i.orders, "created", i.created, "deleted", 0);
    }

    private Map<String, Object> postJson(Post p, User me) {
        User a = s.user(p.uid);
        Group g = s.group(p.pid);
        return m("id", p.id, "pid", p.pid, "uid", p.uid, "aid", p.aid, "title", p.title, "stitle", summary(p.content),
                "content", p.content, "img", p.img, "logo", g == null ? "" : g.logo, "created", p.created,
                "btime", p.btime, "zan", p.zan, "people", s.comments(p.id), "istop", p.istop, "orders", 0,
                "deleted", 0, "lid", 0, "username", a == null ? "" : a.username, "uimg", a == null ? "" : a.logo,
                "iszan", me != null && s.postZans.contains(me.id + ":" + p.id) ? 1 : 0,
                "isfavorite", me != null && s.postFavorite(me.id, p.id) != null ? 1 : 0);
    }

    private Map<String, Object> commentJson(Comment c, User me) {
        User a = s.user(c.uid);
        Post p = s.post(c.pid);
        return m("id", c.id, "uid", c.uid, "pid", c.pid, "content", c.content, "created", c.created,
                "btime", c.created, "zan", c.zan, "deleted", 0, "orders", 0,
                "username", a == null ? "" : a.username, "uimg", a == null ? "" : a.logo,
                "iszan", me != null && s.commentZans.contains(me.id + ":" + c.id) ? 1 : 0,
                "intertitle", p == null ? "" : p.title, "intercontent", p == null ? "" : p.content,
                "interzan", p == null ? 0 : p.zan, "people", p == null ? 0 : s.comments(p.id),
                "img", p == null ? "" : p.img);
    }

    private Map<String, Object> profile(User u) {
        int bk = 0, acce = 0, inter = 0;
        for (Enrol e : s.seed.enrol) {
            if (e.uid != u.id) continue;
            bk++;
            if (e.status >= 1) acce++;
        }
        for (Post p : s.seed.inter) if (p.uid == u.id) inter++;
        return m("id", u.id, "username", u.username, "email", u.email, "qq", u.qq, "logo", u.logo, "sex", u.sex,
                "bk", bk, "acce", acce, "inter", inter, "ismessage", s.unread(u), "provid", u.provid,
                "cityid", u.cityid, "townid", u.townid, "lastlogin", u.lastlogin, "created", u.created,
                "deleted", 0, "addr", u.addr, "tel", u.tel);
    }

    private String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u);
        u.lastlogin = Store.now();
        return token;
    }

    /** Checks and uses up the code last sent to tel; null when it matches, else the reason. */
    private String checkCode(String tel, String verify) {
        String[] code = s.codes.get(tel);
        if (code == null || code[1] == null) return "请先获取验证码";
        if (Store.now() - Integer.parseInt(code[1]) > CODE_TTL) return "验证码已过期";
        if (!code[0].equals(verify.trim())) return "验证码错误";
        code[1] = null;
        return null;
    }

    /** Stores an uploaded file and returns the path it is served at. */
    private String store(Multipart.Part file, User u) {
        String ext = file.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = "u" + u.id + "_" + s.nextId() + ext;
        try {
            uploads.mkdirs();
            Files.write(new File(uploads, name).toPath(), file.data);
        } catch (IOException e) {
            return null;
        }
        return "/uploads/" + name;
    }

    // ---- 启动、地区、配置 ----

    private Object android(Req q) {
        Store.Version v = s.seed.version;
        return ok(q, "", m("title", v.title, "content", v.content, "url", v.url));
    }

    private Object local(Req q) {
        int id = q.num("id", -1);
        Area parent = s.areas.get(id);
        if (id != 0 && parent == null) return fail("未找到该地区");
        List<Map<String, Object>> content = new ArrayList<>();
        for (Area a : s.children(id)) content.add(m("id", a.id, "title", a.title, "pid", a.pid));
        return ok(q, "", m("id", id, "title", parent == null ? "" : parent.title, "content", content));
    }

    private Object grade(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Grade g : s.seed.grade) {
            list.add(m("id", g.id, "title", g.title, "url", 0, "created", 0, "deleted", 0, "order", g.order));
        }
        return ok(q, "", list);
    }

    // ---- 首页、课程 ----

    private Object index(Req q) {
        int aid = q.num("aid");
        List<Map<String, Object>> sections = new ArrayList<>();
        for (Cat c : s.seed.lessongroup) {
            List<Map<String, Object>> lessons = new ArrayList<>();
            for (Lesson l : s.seed.lesson) {
                if (l.cid == c.id && lessons.size() < 4 && s.inArea(aid, l.provid, l.cityid, l.townid)) {
                    lessons.add(lessonJson(l));
                }
            }
            sections.add(m("id", c.id, "title", c.title, "pid", 0, "created", 0, "deleted", 0, "orders", c.orders,
                    "lesson", lessons));
        }
        return ok(q, "", sections);
    }

    private Object slider(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Slide sl : s.seed.slider) {
            String url = sl.url.startsWith("/") ? base + sl.url : sl.url; // 轮播网页由本服务提供
            list.add(m("id", sl.id, "pid", 0, "order", sl.order, "img", sl.img, "url", url, "title", sl.title));
        }
        return ok(q, "", list);
    }

    private Object lessoncount(Req q) {
        int aid = q.num("aid"), from = Store.today(), n = 0;
        for (Lesson l : s.seed.lesson) {
            if (l.btime >= from && l.btime < from + 86400 && s.inArea(aid, l.provid, l.cityid, l.townid)) n++;
        }
        return ok(q, "", n);
    }

    private Object lessongroup(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Cat c : s.seed.lessongroup) {
            List<Map<String, Object>> subs = new ArrayList<>();
            for (Cat sub : c.lesson_group) subs.add(m("id", sub.id, "orders", sub.orders, "pid", c.id, "title", sub.title));
            list.add(m("id", c.id, "pid", 0, "title", c.title, "orders", c.orders, "created", 0, "deleted", 0,
                    "lesson_group", subs));
        }
        return ok(q, "", list);
    }

    /** 开课日期："日-月-年"，无法解析（如 null-null-null）则不按日期筛选。 */
    private static int[] day(String date) {
        String[] p = date.split("-");
        if (p.length != 3) return null;
        try {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(Integer.parseInt(p[2].trim()), Integer.parseInt(p[1].trim()) - 1, Integer.parseInt(p[0].trim()));
            int from = (int) (c.getTimeInMillis() / 1000);
            c.add(Calendar.DAY_OF_MONTH, 1);
            return new int[]{from, (int) (c.getTimeInMillis() / 1000)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Courses matching every filter present: aid, cid, pid, gid, searchs, date. */
    private List<Map<String, Object>> lessons(Req q) {
        int aid = q.num("aid"), cid = q.num("cid"), pid = q.num("pid"), gid = q.num("gid");
        String key = q.str("searchs").trim().toLowerCase();
        int[] day = day(q.str("date"));
        List<Lesson> found = new ArrayList<>();
        for (Lesson l : s.seed.lesson) {
            if (!s.inArea(aid, l.provid, l.cityid, l.townid)) continue;
            if (cid != 0 && l.cid != cid) continue;
            if (pid != 0 && l.pid != pid) continue;
            if (gid != 0 && l.gid != gid) continue;
            if (!key.isEmpty() && !l.title.toLowerCase().contains(key) && !l.content.toLowerCase().contains(key)) continue;
            if (day != null && (l.btime < day[0] || l.btime >= day[1])) continue;
            found.add(l);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Lesson l : page(found, q)) list.add(lessonJson(l));
        return list;
    }

    private Object lesson(Req q) {
        Cat c = s.category(q.num("cid"));
        return ok(q, "", m("id", c == null ? 0 : c.id, "title", c == null ? "" : c.title, "pid", c == null ? 0 : c.pid,
                "created", 0, "deleted", 0, "orders", c == null ? 0 : c.orders, "lesson", lessons(q)));
    }

    private Object searchs(Req q) {
        return ok(q, "", m("id", 0, "title", q.str("searchs"), "pid", 0, "created", 0, "deleted", 0, "orders", 0,
                "lesson", lessons(q)));
    }

    private Object lessoninfo(Req q) {
        Lesson l = s.lesson(q.num("id"));
        if (l == null) return fail("课程不存在");
        User u = me(q);
        Inst i = s.inst(l.instid);
        Map<String, Object> r = lessonJson(l);
        r.put("insttitle", i == null ? "" : i.title);
        r.put("lv", i == null ? 0 : i.lv);
        r.put("issign", u != null && s.enrol(u.id, l.id) != null ? 1 : 0);
        r.put("isfavorite", u != null && s.favorite(u.id, l.id) != null ? 1 : 0);
        return ok(q, "", r);
    }

    private Object lessonenter(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Lesson l = s.lesson(q.num("id"));
        if (l == null) return fail("课程不存在");
        if (s.enrol(u.id, l.id) != null) return fail("您已报名该课程");
        Enrol e = new Enrol();
        e.id = s.nextId();
        e.uid = u.id;
        e.lid = l.id;
        e.atime = Store.now();
        s.seed.enrol.add(e);
        l.people++;
        return ok(q, "报名成功");
    }

    private Object mylessondel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Enrol e = s.enrol(u.id, q.num("id"));
        if (e == null) return fail("没有该课程的报名记录");
        s.seed.enrol.remove(e);
        Lesson l = s.lesson(e.lid);
        if (l != null && l.people > 0) l.people--;
        return ok(q, "已取消报名");
    }

    private Object mylesson(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        int status = q.num("status");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Enrol e : newestFirst(s.seed.enrol)) {
            Lesson l = s.lesson(e.lid);
            if (e.uid != u.id || l == null) continue;
            if (status == 1 && e.status != 0 || status == 2 && e.status < 1) continue;
            found.add(m("id", e.id, "lid", l.id, "uid", u.id, "status", e.status, "atime", e.atime, "btime", l.btime,
                    "etime", l.etime, "title", l.title, "content", l.content, "addr", l.addr, "logo", l.logo));
        }
        return ok(q, "", page(found, q));
    }

    private Object favorite(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Lesson l = s.lesson(q.num("id"));
        if (l == null) return fail("课程不存在");
        if (s.favorite(u.id, l.id) == null) {
            Fav f = new Fav();
            f.id = s.nextId();
            f.uid = u.id;
            f.lid = l.id;
            f.created = Store.now();
            s.seed.favorite.add(f);
        }
        return ok(q, "收藏成功");
    }

    private Object myfavoritedel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Fav f = s.favorite(u.id, q.num("id"));
        if (f == null) return fail("未收藏该课程");
        s.seed.favorite.remove(f);
        return ok(q, "已取消收藏");
    }

    private Object myfavorite(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Fav f : newestFirst(s.seed.favorite)) {
            Lesson l = s.lesson(f.lid);
            if (f.uid != u.id || l == null) continue;
            Map<String, Object> r = lessonJson(l);
            r.put("id", f.id);
            r.put("lid", l.id);
            r.put("created", f.created);
            found.add(r);
        }
        return ok(q, "", page(found, q));
    }

    private Object instscore(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Enrol e = s.enrol(u.id, q.num("id"));
        if (e == null || e.status == 0) return fail("报名受理后才能评价");
        if (e.status == 2) return fail("您已评价过该课程");
        Lesson l = s.lesson(e.lid);
        Inst i = l == null ? null : s.inst(l.instid);
        if (i == null) return fail("机构不存在");
        int lv = Math.max(0, Math.min(5, q.num("lv")));
        i.scoreSum += lv;
        i.scoreVotes++;
        i.lv = Math.round((float) i.scoreSum / i.scoreVotes);
        e.status = 2;
        return ok(q, "评价成功");
    }

    // ---- 机构 ----

    private Object inst(Req q) {
        int aid = q.num("aid");
        List<Map<String, Object>> list = new ArrayList<>();
        for (InstCat c : s.seed.instgroup) {
            List<Map<String, Object>> insts = new ArrayList<>();
            for (Inst i : s.seed.inst) {
                if (i.pid == c.id && s.inArea(aid, i.provid, i.cityid, i.townid)) insts.add(instJson(i));
            }
            list.add(m("id", c.id, "pid", 0, "title", c.title, "orders", c.orders, "created", 0, "deleted", 0,
                    "inst", insts));
        }
        return ok(q, "", list);
    }

    private Object searchinst(Req q) {
        int aid = q.num("aid"), cid = q.num("cid");
        boolean byLv = q.has("lv") || q.has("lvm");
        int lo = Math.min(q.num("lv", 0), q.num("lvm", 5)), hi = Math.max(q.num("lv", 0), q.num("lvm", 5));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Inst i : s.seed.inst) {
            if (!s.inArea(aid, i.provid, i.cityid, i.townid)) continue;
            if (cid != 0 && i.pid != cid) continue;
            if (byLv && (i.lv < lo || i.lv > hi)) continue;
            list.add(instJson(i));
        }
        return ok(q, "", list);
    }

    private Object instinfo(Req q) {
        Inst i = s.inst(q.num("id"));
        if (i == null) return fail("机构不存在");
        List<Map<String, Object>> lessons = new ArrayList<>();
        for (Lesson l : s.seed.lesson) if (l.instid == i.id) lessons.add(lessonJson(l));
        Map<String, Object> r = instJson(i);
        r.put("lesson", lessons);
        return ok(q, "", r);
    }

    // ---- 圈子、帖子、评论 ----

    private int postsIn(int groupId) {
        int n = 0;
        for (Post p : s.seed.inter) if (p.pid == groupId) n++;
        return n;
    }

    private Object intergroup(Req q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Group g : s.seed.intergroup) {
            list.add(m("id", g.id, "pid", 0, "title", g.title, "stitle", g.stitle, "img", g.img, "logo", g.logo,
                    "orders", postsIn(g.id), "created", g.created, "deleted", 0));
        }
        return ok(q, "", list);
    }

    private Object intertop(Req q) {
        Group g = s.group(q.num("id"));
        if (g == null) return fail("圈子不存在");
        User u = me(q);
        List<Map<String, Object>> top = new ArrayList<>();
        for (Post p : newestFirst(s.seed.inter)) if (p.pid == g.id && p.istop == 1) top.add(postJson(p, u));
        return okPost(q, m("id", g.id, "pid", 0, "orders", postsIn(g.id), "title", g.title, "stitle", g.stitle,
                "img", g.img, "logo", g.logo, "created", g.created, "deleted", 0, "top", top));
    }

    /** 圈子里的普通帖子（置顶帖在 intertop 里），最新发的在前。 */
    private Object inter(Req q) {
        int gid = q.num("id");
        User u = me(q);
        List<Post> found = new ArrayList<>();
        for (Post p : newestFirst(s.seed.inter)) if (p.pid == gid && p.istop == 0) found.add(p);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : page(found, q)) list.add(postJson(p, u));
        return okPost(q, list);
    }

    private Object interadd(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Group g = s.group(q.num("id"));
        if (g == null) return fail("圈子不存在");
        if (q.str("content").trim().isEmpty()) return fail("内容不能为空");
        Post p = new Post();
        if (q.file != null) {
            p.img = store(q.file, u);
            if (p.img == null) return fail("图片保存失败");
        }
        p.id = s.nextId();
        p.pid = g.id;
        p.uid = u.id;
        p.aid = q.num("aid");
        p.title = q.str("title");
        p.content = q.str("content");
        p.created = p.btime = Store.now();
        s.seed.inter.add(p);
        return ok(q, "发布成功", m("id", p.id, "aid", p.aid, "uid", p.uid, "pid", p.pid, "title", p.title,
                "content", p.content, "img", p.img, "created", p.created, "btime", p.btime));
    }

    private Object myinter(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : newestFirst(s.seed.inter)) if (p.uid == u.id) list.add(postJson(p, u));
        return ok(q, "", page(list, q));
    }

    private Object myinterdel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        if (p.uid != u.id) return fail("只能删除自己的帖子");
        s.seed.inter.remove(p);
        s.seed.comments.removeIf(c -> c.pid == p.id);
        s.seed.interfavorite.removeIf(f -> f.iid == p.id);
        s.postZans.removeIf(k -> k.endsWith(":" + p.id));
        return ok(q, "删除成功");
    }

    private Object interfavorite(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Fav f : newestFirst(s.seed.interfavorite)) {
            Post p = s.post(f.iid);
            if (f.uid != u.id || p == null) continue;
            found.add(m("id", f.id, "uid", u.id, "iid", p.id, "pid", p.pid, "intertitle", p.title,
                    "intercontent", p.content, "interzan", p.zan, "zan", p.zan, "content", p.content,
                    "people", s.comments(p.id), "btime", p.btime, "created", f.created, "deleted", 0, "orders", 0));
        }
        return ok(q, "", page(found, q));
    }

    private Object interfavoriteadd(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        if (s.postFavorite(u.id, p.id) == null) {
            Fav f = new Fav();
            f.id = s.nextId();
            f.uid = u.id;
            f.iid = p.id;
            f.created = Store.now();
            s.seed.interfavorite.add(f);
        }
        return ok(q, "收藏成功");
    }

    private Object interfavoritedel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Fav f = s.postFavorite(u.id, q.num("id"));
        if (f == null) return fail("未收藏该帖子");
        s.seed.interfavorite.remove(f);
        return ok(q, "已取消收藏");
    }

    private Object interinfo(Req q) {
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        return ok(q, "", postJson(p, me(q)));
    }

    private Object interzan(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        if (s.postZans.remove(u.id + ":" + p.id)) {
            p.zan--;
            return ok(q, "已取消点赞");
        }
        s.postZans.add(u.id + ":" + p.id);
        p.zan++;
        return ok(q, "点赞成功");
    }

    /** 帖子的评论，最新的在前。 */
    private Object intercomments(Req q) {
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        User u = me(q);
        List<Comment> found = new ArrayList<>();
        for (Comment c : newestFirst(s.seed.comments)) if (c.pid == p.id) found.add(c);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : page(found, q)) list.add(commentJson(c, u));
        return okPost(q, list);
    }

    private Object intercommentsadd(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Post p = s.post(q.num("id"));
        if (p == null) return fail("帖子不存在");
        if (q.str("content").trim().isEmpty()) return fail("评论内容不能为空");
        Comment c = new Comment();
        c.id = s.nextId();
        c.pid = p.id;
        c.uid = u.id;
        c.content = q.str("content");
        c.created = Store.now();
        s.seed.comments.add(c);
        p.btime = c.created;
        Map<String, Object> map = okPost(q, m("id", c.id, "pid", p.id, "uid", u.id, "content", c.content,
                "created", c.created));
        map.put("message", "评论成功");
        return map;
    }

    private Object intercommentszan(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Comment c = s.comment(q.num("id"));
        if (c == null) return fail("评论不存在");
        if (s.commentZans.remove(u.id + ":" + c.id)) {
            c.zan--;
            return ok(q, "已取消点赞");
        }
        s.commentZans.add(u.id + ":" + c.id);
        c.zan++;
        return ok(q, "点赞成功");
    }

    private Object mycomments(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Comment c : newestFirst(s.seed.comments)) if (c.uid == u.id) found.add(commentJson(c, u));
        return ok(q, "", page(found, q));
    }

    private Object mycommentsdel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Comment c = s.comment(q.num("id"));
        if (c == null || c.uid != u.id) return fail("评论不存在");
        s.seed.comments.remove(c);
        s.commentZans.removeIf(k -> k.endsWith(":" + c.id));
        return ok(q, "删除成功");
    }

    // ---- 系统消息 ----

    private Object message(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Msg msg : newestFirst(s.seed.messages)) {
            String k = u.id + ":" + msg.id;
            if (s.deletedMsgs.contains(k)) continue;
            found.add(m("mid", msg.id, "uid", u.id, "pid", 0, "title", msg.title, "content", msg.content,
                    "mtime", msg.created, "isread", s.readMsgs.contains(k) ? 1 : 0, "deleted", 0));
        }
        return ok(q, "", page(found, q));
    }

    private Object messagedel(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Msg msg = s.msg(q.num("id"));
        if (msg == null || !s.deletedMsgs.add(u.id + ":" + msg.id)) return fail("消息不存在");
        return ok(q, "删除成功");
    }

    private Object messageinfo(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        Msg msg = s.msg(q.num("id"));
        if (msg == null || s.deletedMsgs.contains(u.id + ":" + msg.id)) return fail("消息不存在");
        s.readMsgs.add(u.id + ":" + msg.id);
        return ok(q, "", m("id", msg.id, "uid", u.id, "pid", 0, "editor", 0, "order", 0, "title", msg.title,
                "content", msg.content, "created", msg.created, "deleted", 0));
    }

    // ---- 账号 ----

    private Object telverify(Req q) {
        String tel = q.str("tel").trim();
        if (!tel.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(tel, new String[]{code, "" + Store.now()});
        System.out.println("[stand-in server] SMS code for " + tel + ": " + code);
        return ok(q, "验证码已发送");
    }

    private Object register(Req q) {
        String tel = q.str("tel").trim();
        if (s.userByTel(tel) != null) return fail("该手机号已注册");
        if (q.str("password").isEmpty()) return fail("请输入密码");
        String bad = checkCode(tel, q.str("verify"));
        if (bad != null) return fail(bad);
        User u = new User();
        u.id = s.nextId();
        u.tel = tel;
        u.password = q.str("password");
        u.username = "用户" + tel.substring(tel.length() - 4);
        u.created = Store.now();
        s.seed.users.add(u);
        return m("status", 1, "message", "注册成功", "tel", tel, "token", login(u), "uid", u.id);
    }

    private Object login(Req q) {
        User u = s.userByTel(q.str("tel").trim());
        if (u == null || !u.password.equals(q.str("password"))) return fail("手机号或密码错误");
        return m("status", 1, "message", "登录成功", "token", login(u), "tel", u.tel, "uid", u.id,
                "result", profile(u));
    }

    private Object logout(Req q) {
        s.tokens.remove(q.str("token"));
        return m("status", 1, "message", "已退出登录", "token", "", "tel", "", "uid", "0", "aid", q.num("aid"));
    }

    private Object userset(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        if (q.str("username").trim().isEmpty()) return fail("请输入昵称");
        u.username = q.str("username").trim();
        u.provid = q.num("provid");
        u.cityid = q.num("cityid");
        u.addr = q.str("addr");
        return ok(q, "资料已完善");
    }

    private Object repassword(Req q) {
        String tel = q.str("tel").trim();
        User u = s.userByTel(tel);
        if (u == null) return fail("该手机号未注册");
        if (q.str("repassword").isEmpty()) return fail("请输入新密码");
        String bad = checkCode(tel, q.str("verify"));
        if (bad != null) return fail(bad);
        u.password = q.str("repassword");
        return m("status", 1, "message", "密码已修改", "tel", tel, "token", q.str("token"), "uid", u.id);
    }

    private Object userinfo(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        return ok(q, "", profile(u));
    }

    private Object useredit(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        if (q.has("username")) u.username = q.str("username").trim();
        if (q.has("sex")) u.sex = q.num("sex");
        if (q.has("addr")) u.addr = q.str("addr");
        return ok(q, "修改成功");
    }

    private Object uploads(Req q) {
        User u = me(q);
        if (u == null) return fail("请先登录");
        if (q.file == null) return fail("请选择图片");
        String path = store(q.file, u);
        if (path == null) return fail("图片保存失败");
        u.logo = path;
        return ok(q, "头像上传成功");
    }
}
