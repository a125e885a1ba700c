/*
 * Starts the whole web app in embedded Jetty on a free port and drives the assessment screens over
 * HTTP as two logged-in users, admin and jg. Each test checks the JSON answers and the database
 * rows, which it reads through the app's own Dao. Every test makes its own indicators with uniq()
 * names, so tests do not rely on each other or on their order. The helpers build JSON by joining
 * strings: addZb creates four standards with full marks adding up to 100, zp and audited move them
 * through self-scoring and audit, and record reads the resulting progress row.
 */
package io.v.nutz.ghkh;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.entity.Record;
import org.nutz.json.Json;
import org.nutz.lang.Streams;
import org.nutz.lang.util.NutMap;
import org.nutz.mvc.Mvcs;

/**
 * 每个工作一个测试: 在测试内启动 web 应用 (web.xml 与 MainModule), 登录后经 HTTP 调用.
 * admin 属校工会 (id 1), jg 属机关分工会 (id 2)
 */
public class GhkhJobsTest {

    static Server server;
    static String base;
    static Dao dao;
    static Client admin, jg;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 makes Jetty choose a free port, read back from the connector once the server has
        // started.
        server = new Server(0);
        WebAppContext ctx = new WebAppContext("src/main/webapp", "/");
        // The web app loads classes from the test classpath first, so the app classes and the test
        // share the same Mvcs context.
        ctx.setParentLoaderPriority(true);
        server.setHandler(ctx);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Taken after start, because the app's Ioc exists only once the web app is initialised.
        dao = Mvcs.ctx().getDefaultIoc().get(Dao.class, "dao");
        // Both logins happen once, and each client keeps its session cookie for every test.
        admin = new Client("admin", "admin123");
        jg = new Client("jg", "jg123456");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * A tiny HTTP client holding one session cookie.
     */
    static class Client {
        String cookie = "";
        /**
         * Kept so signIn can check the login redirect and the page body.
         */
        HttpURLConnection login;

        Client(String user, String password) throws IOException {
            // Posts the login form; the session cookie set by the answer is kept for later calls.
            login = open("/login.html", "username=" + user + "&password=" + password);
        }

        /** body 为 null 时 GET, 以 { 开头时为 JSON */
        HttpURLConnection open(String path, String body) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            // Redirects are not followed, so tests can read the Location header.
            c.setInstanceFollowRedirects(false);
            c.setRequestProperty("Cookie", cookie);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
                // Writing a body makes the request a POST.
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // getHeaderFields sends the request; only the name=value part of a JSESSIONID cookie
            // is kept, and it replaces the previous one.
            for (String set : c.getHeaderFields().getOrDefault("Set-Cookie", new ArrayList<String>()))
                if (set.startsWith("JSESSIONID"))
                    cookie = set.split(";")[0];
            return c;
        }

        String text(String path, String body) throws IOException {
            // Reads the whole answer as UTF-8; for an error status getInputStream throws instead.
            return Streams.readAndClose(Streams.utf8r(open(path, body).getInputStream()));
        }

        NutMap call(String route, String json) throws IOException {
            return Json.fromJson(NutMap.class, text("/platform/ghkh/" + route, json));
        }

        /** 成功的 Result 的 data */
        <T> T data(String route, String json) throws IOException {
            NutMap r = call(route, json);
            // Code 0 means success; the server's msg is shown if the assertion fails.
            assertEquals(r.getString("msg"), 0, r.getInt("code"));
            return (T) r.get("data");
        }

        List<NutMap> page(String route, String json) throws IOException {
            // Paged answers hold their rows under list.
            return ((NutMap) data(route, json)).getList("list", NutMap.class);
        }

        /** 自动计分的路由 */
        <T> T calc(String route, String json) throws IOException {
            // Parsed without a target type, so the caller's cast decides what comes back.
            return (T) Json.fromJson(text("/platform/TradeUnionAssessmentCalcScore/" + route, json));
        }
    }

    static String uniq() {
        // nanoTime makes names that differ on every call within a run.
        return "t" + System.nanoTime();
    }

    static String id(String zb) {
        return "{id:'" + zb + "'}";
    }

    static String page(String annual) {
        // The closing brace is left off, so callers can append more fields, as in page(a) +
        // ",assessment:'B'}".
        return "{pageNumber:1,pageSize:10,annual:'" + annual + "'";
    }

    /** 两条内容, 各两条标准, 满分 10 20 30 40 */
    static String addZb(String annual, String name) throws IOException {
        // Creates contents n1 (s1, s2) and n2 (s3, s4); the full marks add up to 10 + 20 + 30 + 40
        // = 100, the bzf checked in later tests.
        admin.data("Xjkhzb/doAdd", "{kh_zb:{annual:'" + annual + "',assessment:'" + name
                + "',nrs:[{nr:'n1',bzs:[{bz:'s1',score:10},{bz:'s2',score:20}]},"
                + "{nr:'n2',bzs:[{bz:'s3',score:30},{bz:'s4',score:40}]}]}}");
        // The name is unique, so fetching by assessment finds exactly the new row.
        return dao.fetch("kh_zb", Cnd.where("assessment", "=", name)).getString("id");
    }

    static List<String> bzIds(String zb) {
        // Ordered by xh, so the ids come in entry order s1, s2, s3, s4.
        return dao.execute(Sqls.queryString("SELECT b.id FROM kh_bz b JOIN kh_nr n ON n.id = b.nr_id"
                + " WHERE n.zb_id = @zb ORDER BY b.xh").setParam("zb", zb)).getList(String.class);
    }

    /** 机关分工会对前几条标准的分数, key 为 zpf 或 schools */
    static String scores(String zb, String key, int... scores) {
        List<String> l = new ArrayList<String>();
        // The i-th score goes to the i-th standard, so zp(zb, "save", 8, 15) scores only s1 and
        // s2; flatid 2 is jg's union.
        for (int i = 0; i < scores.length; i++)
            l.add("{zb_id:'" + zb + "',bz_id:'" + bzIds(zb).get(i) + "',flatid:'2'," + key + ":" + scores[i] + "}");
        return l.toString();
    }

    static void zp(String zb, String handletype, int... zpf) throws IOException {
        // With save the record ends in state 1, with submit in state 2, as the tests below check.
        jg.data("zp/doHandler", "{handletype:'" + handletype + "',zp:" + scores(zb, "zpf", zpf) + "}");
    }

    /** 机关分工会的进度 */
    static Record record(String zb) {
        // Reads the row by its composite key, indicator plus union 2.
        return dao.fetch("kh_record", Cnd.where("zb_id", "=", zb).and("union_id", "=", "2"));
    }

    /** 自评 73 并提交, 审核 87 */
    static String audited(String annual) throws IOException {
        // Self-scores add up to 8 + 15 + 20 + 30 = 73; the audit gives 9 + 18 + 25 + 35 = 87, and
        // marking moves the record to state 3.
        String zb = addZb(annual, uniq());
        zp(zb, "submit", 8, 15, 20, 30);
        admin.data("xghsh/marking", "{pf:" + scores(zb, "schools", 9, 18, 25, 35) + "}");
        return zb;
    }

    /** 第 nr 条内容的第 bz 条标准 */
    static NutMap bz(Object zb, int nr, int bz) {
        // nr and bz are zero-based, so bz(view, 1, 1) is s4.
        return ((NutMap) zb).getList("nrs", NutMap.class).get(nr).getList("bzs", NutMap.class).get(bz);
    }

    @Test
    public void signIn() throws IOException {
        // A good login redirects to the platform index.
        assertTrue(admin.login.getHeaderField("Location").contains("/platform/index.html"));
        Client bad = new Client("admin", "wrong");
        // A wrong password stays on the login page and shows the error text.
        assertTrue(Streams.readAndClose(Streams.utf8r(bad.login.getInputStream())).contains("用户名或密码错误"));
        // Without a session, a protected screen redirects to the login page.
        assertTrue(bad.open("/platform/ghkh/zp", null).getHeaderField("Location").contains("/login.html"));
    }

    @Test
    public void screensBehindPermissions() throws IOException {
        // Each screen's page refers to its own routes as 's/', which admin always sees. jg is
        // given only zp and lssjcx, and gets the filter's 403 on the others.
        for (String s : new String[]{"Xjkhzb", "khzb", "zp", "xghsh", "khph", "lssjcx"}) {
            assertTrue(s, admin.text("/platform/ghkh/" + s, null).contains("'" + s + "/"));
            assertEquals(s, s.matches("zp|lssjcx") ? 200 : 403, jg.open("/platform/ghkh/" + s, null).getResponseCode());
        }
        // Write and audit actions are refused to jg even with an empty body.
        for (String s : new String[]{"khzb/delete", "khzb/doEdit", "xghsh/getData", "xghsh/marking"})
            assertEquals(s, 403, jg.open("/platform/ghkh/" + s, "{}").getResponseCode());
    }

    @Test
    public void doAddStoresContentsAndStandards() throws IOException {
        String zb = addZb(uniq(), uniq());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // addtime is set by the server to now; only the day is compared, so the time of day does
        // not matter.
        assertEquals(day.format(new Date()), day.format(dao.fetch("kh_zb", Cnd.where("id", "=", zb)).getTimestamp("addtime")));
        assertEquals(4, bzIds(zb).size());
    }

    @Test
    public void getZbListHasEveryAssessment() throws IOException {
        String a = uniq(), b = uniq();
        addZb(a, a);
        addZb(b, b);
        // The list has no filter, so both new assessments appear.
        String list = Json.toJson(admin.data("Xjkhzb/getZbList", "{}"));
        assertTrue(list.contains(a) && list.contains(b));
    }

    @Test
    public void khzbPageDataFiltersByYearAndName() throws IOException {
        String annual = uniq();
        addZb(annual, "A" + uniq());
        addZb(annual, "B" + uniq());
        // Both indicators share the year; the assessment filter keeps only the name with a B,
        // since uniq yields a t followed by digits.
        assertEquals(2, admin.page("khzb/pageData", page(annual) + "}").size());
        List<NutMap> l = admin.page("khzb/pageData", page(annual) + ",assessment:'B'}");
        assertEquals(1, l.size());
        assertTrue(l.get(0).getString("assessment").startsWith("B"));
    }

    @Test
    public void getZbInOrderEntered() throws IOException {
        String zb = addZb(uniq(), uniq());
        String edit = Json.toJson(admin.data("khzb/edit", id(zb)));
        // getZb and edit answer with the same tree.
        assertEquals(Json.toJson(Json.fromJson(admin.text("/platform/ghkh/khzb/getZb", id(zb)))), edit);
        // The regex requires contents and standards in entry order: n1 s1 s2 n2 s3 s4.
        assertTrue(edit.matches("(?s).*n1.*s1.*s2.*n2.*s3.*s4.*"));
    }

    @Test
    public void khzbDoEditReplacesContents() throws IOException {
        String zb = addZb(uniq(), uniq());
        // The new nrs replace all old contents, so s1 disappears.
        admin.data("khzb/doEdit", "{kh_zb:{id:'" + zb + "',assessment:'x" + zb + "',nrs:[{nr:'n',bzs:[{bz:'new',score:5}]}]}}");
        String edit = Json.toJson(admin.data("khzb/edit", id(zb)));
        assertTrue(edit.contains("x" + zb) && edit.contains("new") && !edit.contains("s1"));
        // 出错时整个事务回滚
        assertEquals(1, admin.call("khzb/doEdit", "{kh_zb:{id:'" + zb + "',assessment:'x'}}").getInt("code"));
        assertEquals(edit, Json.toJson(admin.data("khzb/edit", id(zb))));
    }

    @Test
    public void deleteRemovesContentsAndStandards() throws IOException {
        String zb = addZb(uniq(), uniq());
        List<String> bzs = bzIds(zb);
        admin.data("khzb/delete", id(zb));
        // The indicator and its contents must both be gone, so the sum of their counts is zero.
        assertEquals(0, dao.count("kh_zb", Cnd.where("id", "=", zb)) + dao.count("kh_nr", Cnd.where("zb_id", "=", zb)));
        // Standards have no zb_id, so they are checked by the ids saved before the delete.
        assertEquals(0, dao.count("kh_bz", Cnd.where("id", "in", bzs)));
    }

    @Test
    public void zpPageDataShowsOwnRecordAndNeverTheTemplate() throws IOException {
        String annual = uniq(), zb = addZb(annual, uniq());
        // An indicator with this template name must never appear in the self-scoring list.
        addZb(annual, "模板V1.0（部门工会工作量化考核评分请勿修改）");
        zp(zb, "save", 1, 2);
        List<NutMap> l = jg.page("zp/pageData", page(annual) + "}");
        assertEquals(1, l.size());
        assertEquals(zb, l.get(0).getString("id"));
        // Saved scores of 1 and 2 give zp_score 3.
        assertEquals(3, l.get(0).getInt("zp_score"));
        // admin's union has no record for the indicator, so its row has no state.
        assertNull(admin.page("zp/pageData", page(annual) + "}").get(0).get("state"));
    }

    /** 校工会的自评 9 分, jg 以其 id 调用 route 后不变 */
    static void otherUnionsZpStays(String zb, String route, String json) throws IOException {
        // A union 1 score row reusing the unique zb id as its own id, so it can be named in the
        // request.
        dao.insert("kh_zp", Chain.make("id", zb).add("flatid", "1").add("zpf", 9));
        // "#" becomes an object carrying that id; jg's request must not change another union's
        // score.
        jg.data(route, json.replace("#", "{id:'" + zb + "',zb_id:'" + zb + "'}"));
        assertEquals(9, dao.fetch("kh_zp", Cnd.where("id", "=", zb)).getInt("zpf"));
    }

    @Test
    public void doHandlerSavesThenSubmits() throws IOException {
        String zb = addZb(uniq(), uniq());
        zp(zb, "save", 8, 15);
        // A save gives state 1, zp_score 8 + 15 = 23 and two score rows.
        assertEquals(1, record(zb).getInt("state"));
        assertEquals(23, record(zb).getInt("zp_score"));
        assertEquals(2, dao.count("kh_zp", Cnd.where("zb_id", "=", zb).and("flatid", "=", "2")));
        // A submit with three scores gives state 2 and 8 + 15 + 20 = 43.
        zp(zb, "submit", 8, 15, 20);
        assertEquals(2, record(zb).getInt("state"));
        assertEquals(43, record(zb).getInt("zp_score"));
        otherUnionsZpStays(zb, "zp/doHandler", "{handletype:'save',zp:[#]}");
    }

    @Test
    public void openViewShowsOwnScores() throws IOException {
        String zb = addZb(uniq(), uniq());
        zp(zb, "save", 7);
        Object view = jg.data("zp/openView", id(zb));
        // Only s1 was scored, so s2 has no zp, and admin's union sees none at all.
        assertEquals(7, bz(view, 0, 0).getAs("zp", NutMap.class).getInt("zpf"));
        assertNull(bz(view, 0, 1).get("zp"));
        assertNull(bz(admin.data("zp/openView", id(zb)), 0, 0).get("zp"));
    }

    /** openView 的结果, 每条标准的自评分改为 zpf, 如屏幕所发 */
    static String edited(String zb, int zpf) throws IOException {
        NutMap view = jg.data("zp/openView", id(zb));
        for (int i = 0; i < 4; i++) {
            // i / 2 and i % 2 walk (0,0), (0,1), (1,0), (1,1); a standard without zp gets a new
            // one naming its indicator and standard.
            NutMap bz = bz(view, i / 2, i % 2);
            bz.put("zp", bz.getAs("zp", NutMap.class, new NutMap("zb_id", zb).setv("bz_id", bz.get("id"))).setv("zpf", zpf));
        }
        return "{zb:" + Json.toJson(view) + "}";
    }

    @Test
    public void zpDoEditNeedsASavedRecord() throws IOException {
        String zb = addZb(uniq(), uniq());
        // Before any save there is no record, so doEdit fails with the missing-record message.
        NutMap r = jg.call("zp/doEdit", edited(zb, 5));
        assertEquals(1, r.getInt("code"));
        assertEquals("缺少record信息", r.getString("msg"));
        zp(zb, "save", 1, 1, 1, 1);
        jg.data("zp/doEdit", edited(zb, 5));
        // Four standards at 5 each give 20.
        assertEquals(20, record(zb).getInt("zp_score"));
        assertEquals(4, dao.count("kh_zp", Cnd.where("zb_id", "=", zb).and("zpf", "=", 5)));
        otherUnionsZpStays(zb, "zp/doEdit", "{zb:{id:'" + zb + "',nrs:[{bzs:[{zp:#}]}]}}");
    }

    @Test
    public void subXghSubmitsAndCreatesTheRecord() throws IOException {
        String zb = addZb(uniq(), uniq());
        // subXgh alone creates the record in state 2, with 4 × 6 = 24.
        jg.data("zp/subXgh", edited(zb, 6));
        assertEquals(2, record(zb).getInt("state"));
        assertEquals(24, record(zb).getInt("zp_score"));
        assertEquals(4, dao.count("kh_zp", Cnd.where("zb_id", "=", zb).and("flatid", "=", "2")));
    }

    @Test
    public void xghshPageDataByAuditState() throws IOException {
        String annual = uniq(), pending = addZb(annual, uniq());
        // pending is submitted but not audited; done goes through audited.
        zp(pending, "submit", 9);
        String done = audited(annual);
        // q ends just before the isAudit value and sorts by zp_score, highest first.
        String q = page(annual) + ",unionid:'2',pageOrderName:'re.zp_score',pageOrderBy:'desc',isAudit:";
        List<NutMap> l = admin.page("xghsh/pageData", q + "0}");
        assertEquals(pending, l.get(0).getString("zb_id"));
        // bzf is the sum of full marks, 100.
        assertEquals(100, l.get(0).getInt("bzf"));
        assertEquals(1, l.size());
        // Without isAudit the answer equals isAudit 0.
        assertEquals(l, admin.page("xghsh/pageData", page(annual) + ",unionid:'2'}"));
        // isAudit 2 lists the audited row; isAudit 1 lists both, done (73) ahead of pending (9)
        // because of the descending sort.
        assertEquals(done, admin.page("xghsh/pageData", q + "2}").get(0).getString("zb_id"));
        l = admin.page("xghsh/pageData", q + "1}");
        assertEquals(done, l.get(0).getString("zb_id"));
        assertEquals(2, l.size());
    }

    @Test
    public void xghshGetDataShowsTheUnionsScores() throws IOException {
        String zb = addZb(uniq(), uniq());
        zp(zb, "submit", 4, 3);
        // s2 of content 0 was self-scored 3.
        assertEquals(3, bz(admin.data("xghsh/getData", "{zb_id:'" + zb + "',union_id:'2'}"), 0, 1).getAs("zp", NutMap.class).getInt("zpf"));
    }

    @Test
    public void markingAuditsTheRecord() throws IOException {
        String zb = audited(uniq());
        assertEquals(3, record(zb).getInt("state"));
        assertEquals(87, record(zb).getInt("xgh_score"));
        assertEquals(73, record(zb).getInt("zp_score"));
    }

    @Test
    public void xghCheckAnswersSuccess() throws IOException {
        // xghCheck answers success with no data.
        assertNull(admin.data("xghsh/xghCheck", "{id:'x'}"));
    }

    @Test
    public void getKhNewestFirst() throws IOException {
        String annual = uniq(), old = addZb(annual, uniq()), young = addZb(annual, uniq());
        // Backdating old puts young first in a list sorted newest first.
        dao.update("kh_zb", Chain.make("addtime", "2000-01-01"), Cnd.where("id", "=", old));
        List<Map> l = admin.data("khph/getKh", "{annual:'" + annual + "'}");
        assertEquals(young, l.get(0).get("id"));
        assertEquals(old, l.get(1).get("id"));
    }

    @Test
    public void khphRanksByAuditScore() throws IOException {
        String zb = audited(uniq());
        // Union 1 audited at 99 ranks above jg's 87; union x is only in state 2, so it is left
        // out.
        dao.insert("kh_record", Chain.make("zb_id", zb).add("union_id", "1").add("xgh_score", 99).add("state", 3));
        dao.insert("kh_record", Chain.make("zb_id", zb).add("union_id", "x").add("xgh_score", 100).add("state", 2));
        List<NutMap> l = admin.page("khph/pageData", "{khid:'" + zb + "',pageNumber:1,pageSize:10}");
        assertEquals(2, l.size());
        assertEquals("校工会", l.get(0).getString("unionname"));
        assertEquals(87, l.get(1).getInt("xgh_score"));
    }

    @Test
    public void lssjcxShowsOnlyTheOwnUnionToOthers() throws IOException {
        String annual = uniq(), zb = audited(annual);
        // Union 1 gets an audited record of 50 on the same indicator.
        dao.insert("kh_record", Chain.make("zb_id", zb).add("union_id", "1").add("xgh_score", 50).add("state", 3));
        // jg sees only its own union's row, admin sees both, and unionId narrows admin's view to
        // union 1.
        List<NutMap> own = jg.page("lssjcx/pageData", page(annual) + "}");
        assertEquals(1, own.size());
        assertEquals("机关分工会", own.get(0).getString("unionname"));
        assertEquals(100, own.get(0).getInt("bzf"));
        assertEquals(2, admin.page("lssjcx/pageData", page(annual) + "}").size());
        assertEquals(50, admin.page("lssjcx/pageData", page(annual) + ",unionId:'1'}").get(0).getInt("xgh_score"));
    }

    @Test
    public void lssjcxGetDataShowsBothScores() throws IOException {
        String zb = audited(uniq());
        NutMap bz = bz(jg.data("lssjcx/getData", "{zb_id:'" + zb + "',union_id:'2'}"), 1, 1);
        assertEquals(30, bz.getAs("zp", NutMap.class).getInt("zpf"));
        assertEquals(35, bz.getAs("sh", NutMap.class).getInt("schools"));
        // jg asking for union 1 gets the same scores as for union 2, that is its own.
        assertEquals(bz, bz(jg.data("lssjcx/getData", "{zb_id:'" + zb + "',union_id:'1'}"), 1, 1));
    }

    @Test
    public void getAgendaForAuditorsOnly() throws IOException {
        // The submitted record ensures at least one state 2 row; number must equal the count of
        // state 2 records in the whole table.
        zp(addZb(uniq(), uniq()), "submit", 1);
        List<NutMap> l = admin.data("lssjcx/getAgenda", "{}");
        assertEquals("校工会审核", l.get(0).getString("label"));
        assertEquals("ti-check-box", l.get(0).getString("iconClass"));
        assertEquals(dao.count("kh_record", Cnd.where("state", "=", 2)), l.get(0).getInt("number"));
        // jg is not an auditor, so its agenda is empty.
        assertTrue(((List) jg.data("lssjcx/getAgenda", "{}")).isEmpty());
    }

    /**
     * Starts somewhere between 1000 and 8999 and grows by one per calcData call, so each call uses
     * a year no other call has filled.
     */
    static int years = 1000 + (int) (System.currentTimeMillis() / 1000 % 8000);

    /** 自动计分读取的数据: 机关分工会的 zs 在 year 年各有一条, 另有其他工会、其他年份或被排除的 */
    static String calcData() {
        // "@" becomes a unique prefix for every row id, with a, b, c telling rows apart, and "#"
        // becomes the year; rows dated 2000 or belonging to user ls of union 1 are the ones that
        // must be left out.
        String year = String.valueOf(years++), i = uniq();
        for (String sql : new String[]{
                "INSERT INTO `user` VALUES ('@a', 'zs', 'zs', '2'), ('@b', 'ls', 'ls', '1')",
                "INSERT INTO jdh_jdhxx VALUES ('@', 'j')",
                "INSERT INTO proposal_info VALUES ('@a', 'TA01', 'p1', '@a', '#-03-01', '@', '200'),"
                        + " ('@b', 'TA02', 'p2', '@b', '#-03-01', '@', '200'), ('@c', 'TA03', 'p3', '@a', '2000-03-01', '@', '200')",
                "INSERT INTO activity_school VALUES ('@', 'run', '#-05-01')",
                "INSERT INTO activity_event VALUES ('@a', 'e1', 2), ('@b', 'e2', 1)",
                "INSERT INTO activity_results VALUES ('@a', '@', '@a', '2', 1, 10, 3), ('@b', '@', '@b', '2', 2, 5, 1),"
                        + " ('@c', '@', '@a', '1', 3, 1, 1)",
                "INSERT INTO jdh_level2 VALUES ('@a', 'm1', '#-04-01', null, '@', '@a'), ('@b', 'm2', '#-04-01', null, '@', '@b')",
                "INSERT INTO condolence_type VALUES ('@', 'sick')",
                "INSERT INTO condolence VALUES ('@a', '@b', '@a', '@', '#-06-01', 100), ('@b', '@b', '@a', '@', '#-06-01', 3100)",
                "INSERT INTO zgfw_knbf VALUES ('@a', '@b', '@a', '#-07-01', 2, 500), ('@b', '@b', '@a', '#-07-01', 2, 400)"})
            dao.execute(Sqls.create(sql.replace("@", i).replace("#", year)));
        return year;
    }

    static List<Map> calcScore(Client c, String key, String year) throws IOException {
        // bz_relation_id picks the query; keys are case-sensitive, so "performance" returns null
        // data where "Performance" returns rows.
        NutMap r = c.calc("CalcScore", "{bz_relation_id:'" + key + "',year:'" + year + "'}");
        assertEquals(0, r.getInt("code"));
        return (List<Map>) r.get("data");
    }

    @Test
    public void calcScoreByRelationKey() throws IOException {
        String year = calcData();
        // jg gets only p1 by zs of its union; p3 lies in another year, and admin sees ls's p2.
        List<Map> l = calcScore(jg, "proposal", year);
        assertEquals(1, l.size());
        assertEquals("p1", l.get(0).get("proposalName"));
        assertEquals("p2", calcScore(admin, "proposal", year).get(0).get("proposalName"));
        assertEquals(1, calcScore(jg, "secteameet", year).size());
        assertEquals(2, calcScore(jg, "ConandDif", year).size());
        assertEquals("run", calcScore(jg, "Performance", year).get(0).get("activityName"));
        assertNull(calcScore(jg, "performance", year));
    }

    @Test
    public void performanceScoreKeyedByAliases() throws IOException {
        Map row = jg.<List<Map>>calc("getPerformanceScore", "{year:'" + calcData() + "'}").get(0);
        assertEquals("run", row.get("activityName"));
        assertEquals("e1", row.get("eventName"));
        // The row for event e1 carries ranking 1.
        assertEquals(1, ((Number) row.get("ranking")).intValue());
    }

    @Test
    public void secTeaMeetingScoreOfTheUnionsUsers() throws IOException {
        List<Map> l = jg.<List<Map>>calc("getSecTeaMeetingScore", "{year:'" + calcData() + "'}");
        assertEquals(1, l.size());
        // Only zs belongs to union 2.
        assertEquals("zs", l.get(0).get("username"));
    }

    @Test
    public void conAndDifScoreTogether() throws IOException {
        List<Map> l = jg.<List<Map>>calc("getConAndDifScore", "{year:'" + calcData() + "'}");
        assertEquals(2, l.size());
        // The first row takes its type name from condolence_type, and the second carries a fixed
        // label.
        assertEquals("sick", l.get(0).get("typename"));
        assertEquals("家庭重大意外事故", l.get(1).get("typename"));
    }
}
