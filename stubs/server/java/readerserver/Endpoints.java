/*
 * Part of the in-memory stand-in of the app's server (see ReaderServer): each request path's
 * answer, computed from the parameters and the state. Called with the ReaderServer lock held.
 */
package readerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Endpoints {

    static final class Reply {
        final int status;
        final String type, body;
        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static final String BASE = "https://api.example:8443";

    private Endpoints() {
    }

    static Reply answer(Seed d, String path, Map<String, String> q) {
        Object o = route(d, path, new Params(q));
        if (o == null) return null;
        if (o instanceof Reply) return (Reply) o;
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(o));
    }

    /** Query or form parameters; a missing one is "". */
    static final class Params {
        final Map<String, String> m;
        Params(Map<String, String> m) {
            this.m = m;
        }
        String s(String k) {
            String v = m.get(k);
            return v == null ? "" : v.trim();
        }
        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static Object route(Seed d, String path, Params p) {
        switch (path) {
            case "/app/index": return index(d);
            case "/app/officialdom": case "/app/military": case "/app/city": case "/app/romance": case "/app/president":
                return categoryPage(d, path.substring(5));
            case "/app/all/category": return m("imageUrl", d.imageUrl, "bookTypes", d.bookTypes);
            case "/app/all/index": return library(d, p);
            case "/app/all/search": return search(d, p.s("bookName"));
            case "/app/notice": return notice(d, p.s("noticeId"));
            case "/app/downloadActivity":
                return d.claimedImeis.add(p.s("imei")) ? m("code", "1000", "info", "领取成功")
                        : m("code", "1001", "info", "已领取");
            case "/app/aboutuAll": return m("aboutu", GSON.toJson(d.aboutu));
            case "/app/h_two": return help(d, p.s("helper_type_id"));
            case "/appVer/isNewVer": return version(d, p.s("versionID"));
            case "/app/userRegister": return register(d, p);
            case "/app/userLogin": return login(d, p.s("userName"), p.s("userPwd"));
            case "/app/user/getInfo": return userInfo(d, p.s("userName"));
            case "/app/registerSendSms": return sendSms(d, p);
            case "/app/user/personal_bindsuccess": {
                Seed.User u = d.users.get(p.s("userName"));
                return u != null && !u.mobile.isEmpty() ? m("code", 1, "userMobile", u.mobile) : m("code", 0, "userMobile", "");
            }
            case "/app/user/pwd_submit_sms": return bindPhone(d, p);
            case "/app/user/pwd_submit_sms_1": return checkBoundPhone(d, p);
            case "/app/user/submit_UpdatePwd": return updatePwd(d, p);
            case "/app/book/commentList/page": return comments(d, p);
            case "/app/book/commentSave": return commentSave(d, p);
            case "/app/book/replySave": return replySave(d, p);
            case "/app/book/detail": return detail(d, p.s("bookId"));
            case "/app/book/chapter": return chapter(d, p);
            case "/app/book/chapterText": return chapterText(d, p);
            case "/app/myCollection/myblog": return userRows(d, d.records, p.s("userName"), p.i("pageNumber", 1), true);
            case "/app/user/consumeRecode": return userRows(d, d.consumption, p.s("userName"), p.i("currentPage", 1), false);
            case "/app/user/rechargeRecode": return userRows(d, d.orders, p.s("userName"), p.i("currentPage", 1), false);
            case "/app/pay/personalPay": return m("code", "1000", "cpList", d.products);
            case "/app/apppay/appPrePayent": return prePay(d, p);
            default: return null;
        }
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> hitsBook(Seed d, Seed.Book b) {
        return m("bookId", b.bookId, "bookName", b.bookName, "bookAuthor", b.bookAuthor, "bookTypeName", b.bookTypeName,
                "bookStatus", b.bookStatus, "bookDesc", b.bookDesc, "bookIco", b.bookIco);
    }

    private static Map<String, Object> recommendBook(Seed.Book b) {
        return m("bookId", b.bookId, "bookName", b.bookName, "bookAuthor", b.bookAuthor, "bookDesc", b.bookDesc, "bookIco", b.bookIco);
    }

    private static List<Seed.Book> sorted(List<Seed.Book> books, Comparator<Seed.Book> c, int limit) {
        List<Seed.Book> r = new ArrayList<>(books);
        r.sort(c);
        return r.subList(0, Math.min(limit, r.size()));
    }

    private static final Comparator<Seed.Book> BY_HITS = Comparator.comparingInt((Seed.Book b) -> b.hits).reversed();
    private static final Comparator<Seed.Book> BY_UPDATE = Comparator.comparing((Seed.Book b) -> b.updateTime).reversed();

    /** One page (1-based, 10 rows) of rows: {currentPage, totalPage, rows}. */
    private static Object[] page(List<?> rows, int page) {
        int total = (rows.size() + 9) / 10;
        int cur = Math.max(1, page);
        int from = Math.min(rows.size(), (cur - 1) * 10);
        return new Object[] {cur, total, new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + 10)))};
    }

    // ---- book lists ----

    private static Object index(Seed d) {
        List<Object> newList = new ArrayList<>(), hits = new ArrayList<>(), sybz = new ArrayList<>(), xs = new ArrayList<>();
        for (Seed.Book b : sorted(d.books, BY_UPDATE, 10)) {
            Seed.Chapter last = b.chapters.get(b.chapters.size() - 1);
            newList.add(m("bookId", b.bookId, "bookName", b.bookName, "bookTypeName", b.bookTypeName,
                    "chapterTitle", last.chapterTitle, "updateTime", b.updateTime));
        }
        for (Seed.Book b : sorted(d.books, BY_HITS, 10)) hits.add(hitsBook(d, b));
        for (String id : d.recommendIndex) sybz.add(recommendBook(d.book(id)));
        for (Seed.Book b : sorted(d.books, BY_UPDATE, 8)) xs.add(recommendBook(b));
        return m("imageUrl", d.imageUrl, "imageUrlLb", d.imageUrlLb, "newList", newList, "bookhitsList", hits,
                "noticeList", d.notices, "recommendSiteBooks_sybz", sybz, "recommendSiteBooks_lb", d.carousel,
                "recommendSiteBooks_xs", xs);
    }

    private static Object categoryPage(Seed d, String page) {
        List<Seed.Book> mine = new ArrayList<>();
        for (Seed.Book b : d.books) if (b.page.equals(page)) mine.add(b);
        List<Object> rec = new ArrayList<>(), hits = new ArrayList<>();
        for (Seed.Book b : mine) rec.add(recommendBook(b));
        for (Seed.Book b : sorted(mine, BY_HITS, 10)) hits.add(hitsBook(d, b));
        return m("imageUrl", d.imageUrl, "recommendSiteBooks_sybz", rec, "bookhitsList", hits);
    }

    private static Object library(Seed d, Params p) {
        String type = p.s("type"), pdt = p.s("pdt"), rate = p.s("rate"), sort = p.s("sort");
        List<Seed.Book> found = new ArrayList<>();
        for (Seed.Book b : d.books) {
            if (!b.typeOrderby.equals(type)) continue;
            if ((pdt.equals("1") || pdt.equals("2")) && !pdt.equals(String.valueOf(b.channel))) continue;
            if (rate.equals("1") && !b.bookStatus.equals("连载") || rate.equals("2") && !b.bookStatus.equals("完结")) continue;
            found.add(b);
        }
        if (sort.equals("1")) found.sort(Comparator.comparingInt((Seed.Book b) -> b.words).reversed());
        if (sort.equals("2")) found.sort(BY_HITS);
        if (sort.equals("3")) found.sort(Comparator.comparingInt((Seed.Book b) -> b.collections).reversed());
        List<Object> rows = new ArrayList<>();
        for (Seed.Book b : found) rows.add(hitsBook(d, b));
        Object[] pg = page(rows, p.i("pageNumber", 1));
        return m("imageUrl", d.imageUrl, "currentPage", pg[0], "totalPage", pg[1], "pageBean", pg[2]);
    }

    private static Object search(Seed d, String word) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Book b : d.books) if (!word.isEmpty() && b.bookName.contains(word)) rows.add(hitsBook(d, b));
        return m("imageUrl", d.imageUrl, "pageBean", rows);
    }

    // ---- notices, about, help, version ----

    private static Object notice(Seed d, String id) {
        for (Map<String, String> n : d.notices) if (n.get("noticeId").equals(id)) return m("notices", n);
        return new Reply(200, "application/json; charset=UTF-8", ""); // unknown id: an empty answer, as the app expects
    }

    private static Object help(Seed d, String id) {
        for (Seed.HelpType t : d.helpTypes) {
            if (!t.id.equals(id)) continue;
            List<Object> list = new ArrayList<>();
            for (Map<String, String> h : t.helpList) list.add(m("question", h.get("question"), "answer", h.get("answer"), "expand", false));
            return m("type", t.name, "helpList", list);
        }
        return m("type", "", "helpList", new ArrayList<>());
    }

    private static Object version(Seed d, String current) {
        String newest = d.version.get("newVersionId");
        if (compareVersions(newest, current) > 0) {
            return m("isUpdate", 1, "note", d.version.get("note"), "newVersionId", newest,
                    "apkUrl", d.apkBase + d.version.get("apk"));
        }
        return m("isUpdate", 0, "newVersionId", newest);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- accounts ----

    static boolean isMobile(String s) {
        return s.matches("1[3-9]\\d{9}");
    }

    private static Object register(Seed d, Params p) {
        String phone = p.s("sendTo"), pwd = p.s("userPwd");
        if (phone.isEmpty() || pwd.isEmpty()) return m("code", "1002", "info", "手机号和密码不能为空");
        if (d.users.containsKey(phone)) return m("code", "1001", "info", "该手机号已注册");
        if (!p.s("code").equals(d.smsCodes.get(phone))) return m("code", "1003", "info", "验证码错误");
        d.smsCodes.remove(phone);
        d.users.put(phone, ReaderServer.newUser(phone, pwd));
        return m("code", "1000", "info", "注册成功");
    }

    private static Object login(Seed d, String name, String pwd) {
        Seed.User u = d.users.get(name);
        if (u == null || !u.pwd.equals(pwd)) return m("code", "1001", "info", "用户名或密码错误");
        return m("code", "1000", "info", "登录成功", "userName", u.phone, "nickName", u.nickName, "vip", u.vip,
                "readBi", String.valueOf(u.readBi));
    }

    private static Object userInfo(Seed d, String name) {
        Seed.User u = d.users.get(name);
        if (u == null) return m("code", "1001", "info", "用户不存在");
        return m("code", "1000", "info", "", "userName", u.phone, "nickName", u.nickName, "vip", u.vip,
                "readBi", String.valueOf(u.readBi));
    }

    private static Object sendSms(Seed d, Params p) {
        String phone = p.s("sendTo");
        if (!isMobile(phone) && (p.s("sendType").equals("3") || phone.isEmpty())) {
            return m("code", "1002", "info", "请输入正确的手机号码");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        d.smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return m("code", "1000", "info", "验证码已发送");
    }

    private static Object bindPhone(Seed d, Params p) {
        Seed.User u = d.users.get(p.s("userName"));
        String phone = p.s("sendTo");
        if (u == null) return m("code", "1002", "msg_txt", "请先登录");
        if (p.s("code").isEmpty() || !p.s("code").equals(d.smsCodes.get(phone))) return m("code", "1001", "msg_txt", "验证码错误");
        d.smsCodes.remove(phone);
        u.mobile = phone;
        return m("code", "1000", "msg_txt", "手机绑定成功");
    }

    private static Object checkBoundPhone(Seed d, Params p) {
        Seed.User u = d.users.get(p.s("userName"));
        String phone = p.s("sendTo");
        if (u == null) return m("code", "1002", "msg_txt", "请先登录");
        if (!phone.equals(u.mobile)) return m("code", "1003", "msg_txt", "该手机号不是您绑定的手机号");
        if (p.s("code").isEmpty() || !p.s("code").equals(d.smsCodes.get(phone))) return m("code", "1001", "msg_txt", "验证码错误");
        d.smsCodes.remove(phone);
        return m("code", "1000", "msg_txt", "验证成功");
    }

    private static Object updatePwd(Seed d, Params p) {
        Seed.User u = d.users.get(p.s("userName"));
        if (u == null) return m("code", "1003", "msg", "用户不存在");
        if (!u.pwd.equals(p.s("pwd1"))) return m("code", "1001", "msg", "原密码错误");
        if (!p.s("pwd2").equals(p.s("pwd3"))) return m("code", "1002", "msg", "两次输入的新密码不一致");
        if (p.s("pwd2").isEmpty()) return m("code", "1004", "msg", "新密码不能为空");
        u.pwd = p.s("pwd2");
        return m("code", "1000", "msg", "密码修改成功");
    }

    // ---- comments ----

    private static List<Object> commentsOf(Seed d, String bookId, int limit) {
        List<Seed.Comment> mine = new ArrayList<>();
        for (Seed.Comment c : d.comments) if (c.bookId.equals(bookId)) mine.add(c);
        mine.sort(Comparator.comparingLong((Seed.Comment c) -> c.seq).reversed());
        List<Object> r = new ArrayList<>();
        for (Seed.Comment c : mine.subList(0, Math.min(limit, mine.size()))) {
            r.add(m("id", c.id, "nikeName", c.nikeName, "commentContent", c.commentContent, "createTime", c.createTime,
                    "replySum", String.valueOf(c.replies.size()), "bookCommentReplys", c.replies));
        }
        return r;
    }

    private static Object comments(Seed d, Params p) {
        Object[] pg = page(commentsOf(d, p.s("bookId"), Integer.MAX_VALUE), p.i("currentPage", 1));
        return m("pageBean", m("currentPage", pg[0], "totalPage", pg[1], "list", pg[2]));
    }

    private static Object commentSave(Seed d, Params p) {
        Seed.User u = d.users.get(p.s("userName"));
        if (u == null) return m("code", 1001, "info", "请先登录");
        if (d.book(p.s("bookId")) == null) return m("code", 1003, "info", "书籍不存在");
        if (p.s("commentContent").isEmpty()) return m("code", 1002, "info", "评论内容不能为空");
        Seed.Comment c = new Seed.Comment();
        c.seq = ++d.seq;
        c.id = "c" + c.seq;
        c.bookId = p.s("bookId");
        c.nikeName = u.nickName;
        c.commentContent = p.s("commentContent");
        c.createTime = now();
        d.comments.add(c);
        return m("code", 1000, "info", "评论成功");
    }

    private static Object replySave(Seed d, Params p) {
        Seed.User u = d.users.get(p.s("userName"));
        if (u == null) return m("code", 1001, "info", "请先登录");
        if (p.s("replyContent").isEmpty()) return m("code", 1002, "info", "回复内容不能为空");
        for (Seed.Comment c : d.comments) {
            if (c.id.equals(p.s("commentId"))) {
                c.replies.add(m("nikeName", u.nickName, "replyContent", p.s("replyContent")));
                return m("code", 1000, "info", "回复成功");
            }
        }
        return m("code", 1003, "info", "评论不存在");
    }

    // ---- books, chapters, purchases ----

    private static Object detail(Seed d, String id) {
        Seed.Book b = d.book(id);
        if (b == null) return m("code", "1001", "info", "书籍不存在");
        Map<String, Object> cat = hitsBook(d, b);
        cat.put("firstChapterId", b.chapters.get(0).chapterId);
        cat.put("bookComments", commentsOf(d, id, 3));
        return m("code", "1000", "imageUrl", d.imageUrl, "bookCatalog", cat);
    }

    private static Object chapter(Seed d, Params p) {
        Seed.Book b = d.book(p.s("bookId"));
        if (b == null) return m("code", "1001", "info", "书籍不存在");
        String user = p.s("userName"), cid = p.s("chapterId");
        int at = cid.isEmpty() ? 0 : -1;
        for (int i = 0; i < b.chapters.size() && at < 0; i++) if (b.chapters.get(i).chapterId.equals(cid)) at = i;
        if (at < 0) return m("code", "1001", "info", "章节不存在");
        Seed.Chapter c = b.chapters.get(at);
        Map<String, Object> info = m("nextChapterId", at + 1 < b.chapters.size() ? b.chapters.get(at + 1).chapterId : "",
                "previousChapterId", at > 0 ? b.chapters.get(at - 1).chapterId : "", "chapterTitle", c.chapterTitle,
                "bookName", b.bookName, "bookId", b.bookId, "isFree", c.isFree, "chapterId", c.chapterId);
        Seed.User u = d.users.get(user);
        String balance = String.valueOf(u == null ? 0 : u.readBi), price = String.valueOf(c.price);
        if (!"1".equals(c.isFree) && !d.bought.contains(user + "/" + c.chapterId)) {
            if (user.isEmpty()) return m("code", "2003", "imageUrl", d.imageUrl, "info", "请先登录", "price", price, "readBi", balance, "bookChapterInfo", info);
            if (!p.s("buy").equals("1")) {
                return m("code", "2001", "imageUrl", d.imageUrl, "info", "本章需要" + price + "星币，是否购买？",
                        "price", price, "readBi", balance, "bookChapterInfo", info);
            }
            if (u == null || u.readBi < c.price) {
                return m("code", "2002", "imageUrl", d.imageUrl, "info", "星币不足，请先充值", "price", price, "readBi", balance, "bookChapterInfo", info);
            }
            u.readBi -= c.price;
            balance = String.valueOf(u.readBi);
            d.bought.add(user + "/" + c.chapterId);
            d.consumption.add(0, new Seed.Row(user, m("bookName", b.bookName, "chapterTitle", c.chapterTitle,
                    "readBi", price, "createTime", now())));
        }
        info.put("chapterUrl", BASE + "/app/book/chapterText?bookId=" + b.bookId + "&chapterId=" + c.chapterId + "&userName=" + user);
        if (!user.isEmpty()) {
            d.records.removeIf(r -> r.userName.equals(user) && b.bookId.equals(r.fields.get("bookId")));
            d.records.add(0, new Seed.Row(user, m("bookId", b.bookId, "chapterId", c.chapterId, "bookName", b.bookName,
                    "bookAuthor", b.bookAuthor, "bookIco", b.bookIco, "chapterTitle", c.chapterTitle, "readTime", now())));
        }
        return m("code", "1000", "imageUrl", d.imageUrl, "info", "", "price", price, "readBi", balance, "bookChapterInfo", info);
    }

    private static Object chapterText(Seed d, Params p) {
        Seed.Book b = d.book(p.s("bookId"));
        if (b != null) {
            for (Seed.Chapter c : b.chapters) {
                if (c.chapterId.equals(p.s("chapterId"))
                        && ("1".equals(c.isFree) || d.bought.contains(p.s("userName") + "/" + c.chapterId))) {
                    return new Reply(200, "text/plain; charset=UTF-8", c.text);
                }
            }
        }
        return new Reply(403, "text/plain; charset=UTF-8", "forbidden");
    }

    /** One page of a user's rows, newest first (reading records also carry imageUrl). */
    private static Object userRows(Seed d, List<Seed.Row> all, String user, int pageNo, boolean withImage) {
        List<Object> rows = new ArrayList<>();
        for (Seed.Row r : all) if (r.userName.equals(user)) rows.add(r.fields);
        Object[] pg = page(rows, pageNo);
        Map<String, Object> r = m("currentPage", pg[0], "totalPage", pg[1], "pageBean", pg[2]);
        if (withImage) r.put("imageUrl", d.imageUrl);
        return r;
    }

    private static Object prePay(Seed d, Params p) {
        String user = p.s("userName");
        if (!d.users.containsKey(user)) return m("code", 1001, "info", "请先登录", "outTradeNo", "");
        for (Map<String, String> prod : d.products) {
            if (prod.get("changeNo").equals(p.s("changeNo"))) {
                String no = "FS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%05d", ++d.seq);
                d.orders.add(0, new Seed.Row(user, m("outTradeNo", no, "rmbMoney", prod.get("rmbMoney"),
                        "readBi", prod.get("readBi"), "createTime", now(), "state", "未支付", "meth", p.s("meth"))));
                return m("code", 1000, "info", "下单成功", "outTradeNo", no);
            }
        }
        return m("code", 1002, "info", "充值套餐不存在", "outTradeNo", "");
    }
}
