// Stand-in for the app's backend server: its data store (seed data loaded from stubs/server/seed.json, plus per-user state).
package com.gardarix.course.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in backend knows. Seed records are read as they are in seed.json; the
 * derived fields (an item's province/city from its district, times relative to today) are filled
 * in at load. New records take ids from one counter above every seed id.
 */
class Store {

    static class Area { int id; int pid; String title = ""; }

    /** A course category: a first-level one holds its second-level ones in lesson_group. */
    static class Cat { int id; int pid; int orders; String title = ""; List<Cat> lesson_group = new ArrayList<>(); }

    static class Grade { int id; int order; String title = ""; }

    static class InstCat { int id; int orders; String title = ""; }

    static class Inst {
        int id; int pid; int orders; int lv; int provid; int cityid; int townid; int created;
        String title = "", stitle = "", logo = "", biglogo = "", img = "", content = "", addr = "", tel = "";
        double lng, lat;
        int scoreSum, scoreVotes; // 评分：种子星级算作一票
    }

    static class Lesson {
        int id; int cid; int pid; int gid; int instid; int orders; int people; int created;
        int provid; int cityid; int townid;
        int day; String start = "09:00", end = "11:00"; // 开课日（相对今天的天数）与时刻
        int btime; int etime;
        String title = "", content = "", stime = "", addr = "", tel = "", logo = "", biglogo = "", img = "";
        double lng, lat;
    }

    static class Group { int id; int orders; int created; String title = "", stitle = "", img = "", logo = ""; }

    static class Post {
        int id; int pid; int uid; int aid; int istop; int zan; int ago; int created; int btime;
        String title = "", content = "", img = "";
    }

    static class Comment { int id; int pid; int uid; int zan; int ago; int created; String content = ""; }

    static class Slide { int id; int order; String title = "", img = "", url = ""; }

    static class Msg { int id; int ago; int created; String title = "", content = ""; }

    static class Version { String title = "", content = "", url = ""; }

    static class User {
        int id; int sex; int provid; int cityid; int townid; int created; int lastlogin;
        String tel = "", password = "", username = "", email = "", qq = "", logo = "", addr = "";
    }

    /** An enrolment: status 0 预约中, 1 受理成功, 2 已评价. */
    static class Enrol { int id; int uid; int lid; int atime; int status; }

    /** A favourite: lid for a course, iid for a post. */
    static class Fav { int id; int uid; int lid; int iid; int created; }

    /** The layout of seed.json. */
    static class Seed {
        List<Area> areas = new ArrayList<>();
        List<Cat> lessongroup = new ArrayList<>();
        List<Grade> grade = new ArrayList<>();
        List<InstCat> instgroup = new ArrayList<>();
        List<Inst> inst = new ArrayList<>();
        List<Lesson> lesson = new ArrayList<>();
        List<Group> intergroup = new ArrayList<>();
        List<Post> inter = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Slide> slider = new ArrayList<>();
        List<Msg> messages = new ArrayList<>();
        Version version = new Version();
        List<User> users = new ArrayList<>();
        List<Enrol> enrol = new ArrayList<>();
        List<Fav> favorite = new ArrayList<>();
        List<Fav> interfavorite = new ArrayList<>();
    }

    final Seed seed;
    final Map<Integer, Area> areas = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // tel -> {验证码, 发出时间}
    final Set<String> postZans = new HashSet<>();        // "uid:帖子id"
    final Set<String> commentZans = new HashSet<>();     // "uid:评论id"
    final Set<String> readMsgs = new HashSet<>();        // "uid:消息id"
    final Set<String> deletedMsgs = new HashSet<>();
    final Set<String> images = new LinkedHashSet<>();    // 种子里的图片路径
    private int seq;

    Store(String seedFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        for (Area a : seed.areas) areas.put(a.id, a);
        int today = today();
        int now = now();
        for (Inst i : seed.inst) {
            place(i.townid, v -> { i.provid = v[0]; i.cityid = v[1]; });
            i.scoreSum = i.lv;
            i.scoreVotes = 1;
            i.created = now - 86400 * 30;
            seq = Math.max(seq, i.id);
            images(i.logo, i.biglogo, i.img);
        }
        for (Lesson l : seed.lesson) {
            Inst i = inst(l.instid);
            if (i != null) {
                if (l.townid == 0) l.townid = i.townid;
                if (l.addr.isEmpty()) l.addr = i.addr;
                if (l.tel.isEmpty()) l.tel = i.tel;
                if (l.lng == 0) { l.lng = i.lng; l.lat = i.lat; }
            }
            place(l.townid, v -> { l.provid = v[0]; l.cityid = v[1]; });
            l.btime = today + l.day * 86400 + minutes(l.start) * 60;
            l.etime = today + l.day * 86400 + minutes(l.end) * 60;
            if (l.stime.isEmpty()) l.stime = l.start + "-" + l.end;
            l.created = now - 86400 * 7;
            seq = Math.max(seq, l.id);
            images(l.logo, l.biglogo);
            images(l.img.split(","));
        }
        for (Group g : seed.intergroup) { g.created = now - 86400 * 60; seq = Math.max(seq, g.id); images(g.img, g.logo); }
        for (Post p : seed.inter) { p.created = p.btime = now - p.ago * 3600; seq = Math.max(seq, p.id); images(p.img.split(",")); }
        for (Comment c : seed.comments) {
            c.created = now - c.ago * 3600;
            seq = Math.max(seq, c.id);
            Post p = post(c.pid);
            if (p != null && c.created > p.btime) p.btime = c.created;
        }
        for (Slide s : seed.slider) images(s.img);
        for (Msg m : seed.messages) { m.created = now - m.ago * 3600; seq = Math.max(seq, m.id); }
        for (User u : seed.users) { u.created = now - 86400 * 90; seq = Math.max(seq, u.id); images(u.logo); }
        for (Enrol e : seed.enrol) {
            e.atime = now - 86400 * 2;
            seq = Math.max(seq, e.id);
            Lesson l = lesson(e.lid);
            if (l != null) l.people++;
        }
        for (Fav f : seed.favorite) { f.created = now - 86400; seq = Math.max(seq, f.id); }
        for (Fav f : seed.interfavorite) { f.created = now - 86400; seq = Math.max(seq, f.id); }
        for (Cat c : seed.lessongroup) { seq = Math.max(seq, c.id); for (Cat s : c.lesson_group) { s.pid = c.id; seq = Math.max(seq, s.id); } }
        seq = ((seq / 1000) + 1) * 1000;
    }

    int nextId() { return ++seq; }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    /** 今天零点（本机时区）的秒数。 */
    static int today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
    }

    private void images(String... paths) {
        for (String p : paths) if (p != null && p.startsWith("/")) images.add(p);
    }

    private interface Placed { void set(int[] provCity); }

    /** Fills province and city from a district id. */
    private void place(int townid, Placed to) {
        Area town = areas.get(townid);
        Area city = town == null ? null : areas.get(town.pid);
        if (city != null) to.set(new int[]{city.pid, city.id});
    }

    /** True when aid is 0 or unknown, or names the item's province, city or district. */
    boolean inArea(int aid, int provid, int cityid, int townid) {
        return aid == 0 || !areas.containsKey(aid) || aid == provid || aid == cityid || aid == townid;
    }

    List<Area> children(int pid) {
        List<Area> list = new ArrayList<>();
        for (Area a : seed.areas) if (a.pid == pid) list.add(a);
        return list;
    }

    Cat category(int id) {
        for (Cat c : seed.lessongroup) {
            if (c.id == id) return c;
            for (Cat s : c.lesson_group) if (s.id == id) return s;
        }
        return null;
    }

    String gradeTitle(int gid) {
        for (Grade g : seed.grade) if (g.id == gid) return g.title;
        return "";
    }

    Inst inst(int id) {
        for (Inst i : seed.inst) if (i.id == id) return i;
        return null;
    }

    Lesson lesson(int id) {
        for (Lesson l : seed.lesson) if (l.id == id) return l;
        return null;
    }

    Group group(int id) {
        for (Group g : seed.intergroup) if (g.id == id) return g;
        return null;
    }

    Post post(int id) {
        for (Post p : seed.inter) if (p.id == id) return p;
        return null;
    }

    Comment comment(int id) {
        for (Comment c : seed.comments) if (c.id == id) return c;
        return null;
    }

    Msg msg(int id) {
        for (Msg m : seed.messages) if (m.id == id) return m;
        return null;
    }

    User user(int id) {
        for (User u : seed.users) if (u.id == id) return u;
        return null;
    }

    User userByTel(String tel) {
        for (User u : seed.users) if (u.tel.equals(tel)) return u;
        return null;
    }

    Enrol enrol(int uid, int lid) {
        for (Enrol e : seed.enrol) if (e.uid == uid && e.lid == lid) return e;
        return null;
    }

    Fav favorite(int uid, int lid) {
        for (Fav f : seed.favorite) if (f.uid == uid && f.lid == lid) return f;
        return null;
    }

    Fav postFavorite(int uid, int iid) {
        for (Fav f : seed.interfavorite) if (f.uid == uid && f.iid == iid) return f;
        return null;
    }

    int comments(int postId) {
        int n = 0;
        for (Comment c : seed.comments) if (c.pid == postId) n++;
        return n;
    }

    /** 机构的预约人数：其课程报名人数之和。 */
    int instPeople(int instId) {
        int n = 0;
        for (Lesson l : seed.lesson) if (l.instid == instId) n += l.people;
        return n;
    }

    int unread(User u) {
        int n = 0;
        for (Msg m : seed.messages) {
            String k = u.id + ":" + m.id;
            if (!readMsgs.contains(k) && !deletedMsgs.contains(k)) n++;
        }
        return n;
    }
}
