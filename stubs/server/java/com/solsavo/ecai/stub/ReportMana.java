package com.solsavo.ecai.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ADReportMana_*: reports computed from the stored rows. Sale bills are the debt rows isin 1 (a
 * customer with iszero 1 makes them 零单 retail bills); purchases are eord lines; money taken in or
 * paid out on a business day is the pay rows whose actime falls in that day (from the cutoff hour
 * before it to the cutoff hour of it, or midnight to midnight for cutoff 0): on bills of that day
 * they are 已收, on older bills 欠单回款. Other income and expenses are daily rows (expenses may be
 * stored negative, so amounts are taken ABS); wages are salary acfee by month; counted cash, WeChat
 * and Alipay are cashcount rows. Expenses of style 房租 are rent.
 */
final class ReportMana extends Mana {

    private static final String RENT = "房租";
    private static final String CAR = "车费";

    ReportMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADReportMana_listDailySale", this::listDailySale);
        handlers.put("ADReportMana_listDdz", this::listDdz);
        handlers.put("ADReportMana_saveXjcoin", p -> saveCoin(p, "xj"));
        handlers.put("ADReportMana_saveWxcoin", p -> saveCoin(p, "wx"));
        handlers.put("ADReportMana_saveZfbcoin", p -> saveCoin(p, "zfb"));
        handlers.put("ADReportMana_listDml", this::listDml);
        handlers.put("ADReportMana_listDetail", this::listDetail);
        handlers.put("ADReportMana_listMhz", this::listMhz);
        handlers.put("ADReportMana_listMml", this::listMml);
        handlers.put("ADReportMana_listMlr", this::listMlr);
        handlers.put("ADReportMana_listYml", this::listYml);
        handlers.put("ADReportMana_listYlr", this::listYlr);
        handlers.put("ADReportMana_listYdb", this::listYdb);
    }

    // ---- days ----

    /** The cutoff hour: actime, or the shop's accountime. */
    private int cutoff(Map<String, String> p) throws Exception {
        String c = str(p, "actime");
        if (c.isEmpty()) {
            Map<String, Object> s = db.one("SELECT accountime FROM shop WHERE id = ?", integer(p, "shop"));
            c = s == null ? "" : text(s.get("accountime"));
        }
        return c.isEmpty() ? 0 : (int) Double.parseDouble(c);
    }

    private LocalDate today(Map<String, String> p) throws Exception {
        return StockMana.businessDay(cutoff(p));
    }

    /** The day parameter, or def when it is not given. */
    private static LocalDate dayOr(Map<String, String> p, String key, LocalDate def) {
        java.sql.Date d = day(p, key);
        return d == null ? def : d.toLocalDate();
    }

    /** The month parameter (yyyy-MM), or def. */
    private static YearMonth monthOr(Map<String, String> p, String key, YearMonth def) {
        String v = str(p, key);
        return v.isEmpty() ? def : YearMonth.parse(v.substring(0, 7));
    }

    /** The first moment of business day d. */
    private static Timestamp start(LocalDate d, int cutoff) {
        return Timestamp.valueOf(cutoff > 0 ? d.minusDays(1).atTime(cutoff, 0) : d.atStartOfDay());
    }

    private static java.sql.Date sqlDay(LocalDate d) {
        return java.sql.Date.valueOf(d);
    }

    private static double d(Object v) {
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    /** Two decimals, as the shop's money is kept. */
    private static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- R1 daily sales ----

    /**
     * GET memid (0 all), from, to (business day when empty), state (0 all, 1 settled, 2 open, 3
     * 零单), page, psize: {amount, zfb, wx, xj, paynum (still owed), yh (written off), buys:[{name,
     * buytime, amount, wx, zfb, xj, ispay, debt (the write-off when settled)}]}; totals of the whole query.
     */
    String listDailySale(Map<String, String> p) throws Exception {
        LocalDate from = dayOr(p, "from", today(p));
        LocalDate to = dayOr(p, "to", from);
        int state = integer(p, "state");
        Db.Sql where = new Db.Sql(" FROM debt d JOIN customer c ON c.id = d.userid WHERE d.isin = 1 AND d.shop = ?"
                + " AND d.dtime BETWEEN ? AND ?", integer(p, "shop"), sqlDay(from), sqlDay(to))
                .and("c.memid = ?", idOrAll(p, "memid"))
                .and("d.isclose = ?", state == 1 ? Integer.valueOf(1) : state == 2 ? Integer.valueOf(0) : null)
                .and("c.iszero = ?", state == 3 ? Integer.valueOf(1) : null);
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(d.amount), 0) amount, COALESCE(SUM(d.zfb), 0) zfb,"
                + " COALESCE(SUM(d.wx), 0) wx, COALESCE(SUM(d.xj), 0) xj,"
                + " COALESCE(SUM(CASE WHEN d.isclose = 0 THEN d.debt ELSE 0 END), 0) paynum,"
                + " COALESCE(SUM(CASE WHEN d.isclose = 1 THEN d.amount - d.camount ELSE 0 END), 0) yh" + where, where.args());
        res.put("buys", db.query("SELECT c.title name, d.dtime buytime, d.amount, d.wx, d.zfb, d.xj, d.isclose ispay,"
                + " CASE WHEN d.isclose = 1 THEN d.amount - d.camount ELSE d.debt END debt" + where
                + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?", where.args(psize(p), offset(p))));
        return json(res);
    }

    // ---- R2, R3 daily reconciliation and counts ----

    /** A pay query of one business day: FROM ... WHERE with shop, isin, the day's window and the manager (null all). */
    private Db.Sql payDay(String select, int shop, int isin, LocalDate day, int cutoff, Integer manager) {
        return new Db.Sql(select + " WHERE p.shop = ? AND p.isin = ? AND p.actime >= ? AND p.actime < ?",
                shop, isin, start(day, cutoff), start(day.plusDays(1), cutoff)).and("p.manaid = ?", manager);
    }

    /** Daily rows of a day range: FROM daily d LEFT JOIN dailystyle s ... WHERE with shop, isin, range and manager. */
    private Db.Sql dailyRange(String select, int shop, int isin, LocalDate from, LocalDate to, Integer manager) {
        return new Db.Sql(select + " FROM daily d LEFT JOIN dailystyle s ON s.id = d.styleid WHERE d.shop = ?"
                + " AND d.isin = ? AND d.active = 1 AND d.dtime BETWEEN ? AND ?", shop, isin, sqlDay(from), sqlDay(to))
                .and("d.manaid = ?", manager);
    }

    private static final String ITEM = "CASE WHEN d.content <> '' THEN d.content ELSE COALESCE(s.style, '其它') END";

    /** The reconciliation of one business day (DailyCheck), for one manager's entries or all (null). */
    private Map<String, Object> check(int shop, LocalDate day, int cutoff, Integer manager) throws Exception {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("dtime", day.toString());
        c.put("bcoin", d(db.one("SELECT bcoin FROM shop WHERE id = ?", shop).get("bcoin")));
        // bills of the day paid that day, ordinary and 零单
        Db.Sql q = payDay("SELECT COALESCE(SUM(CASE WHEN c.iszero = 0 THEN p.xj END), 0) hxj,"
                + " COALESCE(SUM(CASE WHEN c.iszero = 0 THEN p.wx END), 0) hwx, COALESCE(SUM(CASE WHEN c.iszero = 0 THEN p.zfb END), 0) hzfb,"
                + " COALESCE(SUM(CASE WHEN c.iszero = 1 THEN p.xj END), 0) zxj, COALESCE(SUM(CASE WHEN c.iszero = 1 THEN p.wx END), 0) zwx,"
                + " COALESCE(SUM(CASE WHEN c.iszero = 1 THEN p.zfb END), 0) zzfb"
                + " FROM pay p JOIN debt d ON d.id = p.debtid JOIN customer c ON c.id = d.userid", shop, 1, day, cutoff, manager)
                .and("d.dtime = ?", sqlDay(day));
        Map<String, Object> s = db.one(q.toString(), q.args());
        c.put("sumHasIn", new double[]{d(s.get("hxj")), d(s.get("hwx")), d(s.get("hzfb"))});
        c.put("sumCollect", new double[]{d(s.get("zxj")), d(s.get("zwx")), d(s.get("zzfb"))});
        // other income of the day
        q = dailyRange("SELECT COALESCE(SUM(ABS(d.xj)), 0) xj, COALESCE(SUM(ABS(d.wx)), 0) wx, COALESCE(SUM(ABS(d.zfb)), 0) zfb",
                shop, 1, day, day, manager);
        s = db.one(q.toString(), q.args());
        double[] in = {d(s.get("xj")), d(s.get("wx")), d(s.get("zfb"))};
        c.put("qtXjIn", in[0]);
        c.put("qtWxIn", in[1]);
        c.put("qtZfbIn", in[2]);
        c.put("dailyIn", 0);
        // older bills (or opening debt) paid that day
        q = payDay("SELECT c.title item, COALESCE(CAST(d.dtime AS VARCHAR), '期初') style,"
                + " COALESCE(d.amount, c.inidebt) amount, p.xj, p.wx, p.zfb"
                + " FROM pay p LEFT JOIN debt d ON d.id = p.debtid JOIN customer c ON c.id = p.userid", shop, 1, day, cutoff, manager)
                .and("(d.id IS NULL OR d.dtime < ?)", sqlDay(day));
        List<Map<String, Object>> qt = db.query(q + " ORDER BY p.id", q.args());
        for (Map<String, Object> r : qt) {
            in[0] += d(r.get("xj"));
            in[1] += d(r.get("wx"));
            in[2] += d(r.get("zfb"));
        }
        c.put("qtList", qt);
        c.put("sumXjIn", in[0]);
        c.put("sumWxIn", in[1]);
        c.put("sumZfbIn", in[2]);
        // purchases paid and expenses of the day
        q = payDay("SELECT s.title item, SUM(p.xj) xj, SUM(p.wx) wx, SUM(p.zfb) zfb, SUM(p.debt) amount"
                + " FROM pay p JOIN supplier s ON s.id = p.userid", shop, 0, day, cutoff, manager);
        List<Map<String, Object>> pur = db.query(q + " GROUP BY s.title ORDER BY s.title", q.args());
        q = dailyRange("SELECT " + ITEM + " item, SUM(ABS(d.xj)) xj, SUM(ABS(d.wx)) wx, SUM(ABS(d.zfb)) zfb,"
                + " SUM(ABS(d.coin)) amount, 0 ismain", shop, 0, day, day, manager);
        List<Map<String, Object>> out = db.query(q + " GROUP BY " + ITEM + " ORDER BY 1", q.args());
        double[] o = {0, 0, 0};
        for (List<Map<String, Object>> l : List.of(pur, out)) {
            for (Map<String, Object> r : l) {
                o[0] += d(r.get("xj"));
                o[1] += d(r.get("wx"));
                o[2] += d(r.get("zfb"));
            }
        }
        c.put("purList", pur);
        c.put("outList", out);
        c.put("sumXjOut", o[0]);
        c.put("sumWxOut", o[1]);
        c.put("sumZfbOut", o[2]);
        Map<String, Object> pd = db.one("SELECT xj, wx, zfb FROM cashcount WHERE shop = ? AND ddzdate = ?", shop, sqlDay(day));
        c.put("pdXj", pd == null ? 0 : d(pd.get("xj")));
        c.put("pdWx", pd == null ? 0 : d(pd.get("wx")));
        c.put("pdZfb", pd == null ? 0 : d(pd.get("zfb")));
        return c;
    }

    /** The counted minus the balance of each channel of a day, {xj, wx, zfb}; 0 for a channel not counted. */
    private double[] countDiff(int shop, LocalDate day, int cutoff) throws Exception {
        Map<String, Object> c = check(shop, day, cutoff, null);
        double[] has = (double[]) c.get("sumHasIn"), zero = (double[]) c.get("sumCollect");
        String[][] keys = {{"pdXj", "sumXjIn", "sumXjOut"}, {"pdWx", "sumWxIn", "sumWxOut"}, {"pdZfb", "sumZfbIn", "sumZfbOut"}};
        double[] diff = new double[3];
        for (int i = 0; i < 3; i++) {
            double counted = d(c.get(keys[i][0]));
            double balance = has[i] + zero[i] + d(c.get(keys[i][1])) - d(c.get(keys[i][2]));
            diff[i] = counted == 0 ? 0 : counted - balance;
        }
        return diff;
    }

    /** The count differences of the counted days in a range: [{name (day), xj, wx, zfb}]. */
    private List<Map<String, Object>> countDiffs(int shop, LocalDate from, LocalDate to, int cutoff) throws Exception {
        List<Map<String, Object>> res = new ArrayList<>();
        for (Map<String, Object> r : db.query("SELECT ddzdate FROM cashcount WHERE shop = ? AND ddzdate BETWEEN ? AND ?"
                + " ORDER BY ddzdate", shop, sqlDay(from), sqlDay(to))) {
            double[] diff = countDiff(shop, LocalDate.parse(text(r.get("ddzdate"))), cutoff);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", r.get("ddzdate"));
            m.put("xj", money(diff[0]));
            m.put("wx", money(diff[1]));
            m.put("zfb", money(diff[2]));
            res.add(m);
        }
        return res;
    }

    private static double sumDiffs(List<Map<String, Object>> diffs) {
        double s = 0;
        for (Map<String, Object> m : diffs) s += d(m.get("xj")) + d(m.get("wx")) + d(m.get("zfb"));
        return s;
    }

    /**
     * GET manager (0 all), dtime (business day when empty), shop, actime, manaid: {isedit, checks}.
     * The counts can be entered for the current business day, and by a super manager for any day.
     */
    String listDdz(Map<String, String> p) throws Exception {
        LocalDate today = today(p);
        LocalDate day = dayOr(p, "dtime", today);
        Map<String, Object> m = db.one("SELECT isuper FROM manager WHERE id = ?", integer(p, "manaid"));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("isedit", day.equals(today) || (m != null && d(m.get("isuper")) == 1));
        res.put("checks", check(integer(p, "shop"), day, cutoff(p), idOrAll(p, "manager")));
        return json(res);
    }

    /** POST shop, manaid, coin, sumcoin, ddzdate (business day when empty): the day's count of one channel. */
    String saveCoin(Map<String, String> p, String channel) throws Exception {
        double coin;
        try {
            coin = Double.parseDouble(str(p, "coin"));
        } catch (NumberFormatException e) {
            return flag(false, "请输入数字");
        }
        int shop = integer(p, "shop");
        java.sql.Date day = sqlDay(dayOr(p, "ddzdate", today(p)));
        // channel is one of the fixed names register() passes
        if (db.update("UPDATE cashcount SET " + channel + " = ?, sumcoin = ?, manaid = ?, actime = CURRENT_TIMESTAMP"
                + " WHERE shop = ? AND ddzdate = ?", coin, num(p, "sumcoin"), integer(p, "manaid"), shop, day) == 0) {
            db.insert("INSERT INTO cashcount (shop, ddzdate, " + channel + ", sumcoin, manaid) VALUES (?, ?, ?, ?, ?)",
                    shop, day, coin, num(p, "sumcoin"), integer(p, "manaid"));
        }
        return flag(true, "保存成功");
    }

    // ---- R4, R6 gross profit of a day range ----

    private static final String BILLS = " FROM debt d JOIN customer c ON c.id = d.userid WHERE d.isin = 1 AND d.shop = ?"
            + " AND d.dtime BETWEEN ? AND ?";

    /**
     * The gross profit of a day range as DailyCheck: sumHasIn [paid on ordinary bills], sumCollect
     * [paid on 零单, written off, other income], pdXj (count differences), sumDebt (still owed), sumIn,
     * purList [{item supplier, amount}], outList [{item, xj, wx, zfb}], sumOut.
     */
    private Map<String, Object> gross(int shop, LocalDate from, LocalDate to, int cutoff) throws Exception {
        Map<String, Object> s = db.one("SELECT COALESCE(SUM(CASE WHEN c.iszero = 0 THEN d.camount END), 0) ys,"
                + " COALESCE(SUM(CASE WHEN c.iszero = 1 THEN d.camount END), 0) ld,"
                + " COALESCE(SUM(CASE WHEN d.isclose = 0 THEN d.debt END), 0) ws,"
                + " COALESCE(SUM(CASE WHEN d.isclose = 1 THEN d.amount - d.camount END), 0) yh" + BILLS,
                shop, sqlDay(from), sqlDay(to));
        Db.Sql q = dailyRange("SELECT COALESCE(SUM(ABS(d.coin)), 0) v", shop, 1, from, to, null);
        double qt = d(db.one(q.toString(), q.args()).get("v"));
        double pd = sumDiffs(countDiffs(shop, from, to, cutoff));
        double in = d(s.get("ys")) + d(s.get("ld")) + d(s.get("ws")) + qt + pd;
        List<Map<String, Object>> pur = db.query("SELECT s.title item, SUM(e.amount + e.afee) amount FROM eord e"
                + " JOIN supplier s ON s.id = e.supid WHERE e.shop = ? AND COALESCE(e.buytime, e.ordtime) BETWEEN ? AND ?"
                + " GROUP BY s.title ORDER BY s.title", shop, sqlDay(from), sqlDay(to));
        q = dailyRange("SELECT " + ITEM + " item, SUM(ABS(d.xj)) xj, SUM(ABS(d.wx)) wx, SUM(ABS(d.zfb)) zfb,"
                + " SUM(ABS(d.coin)) amount", shop, 0, from, to, null);
        List<Map<String, Object>> out = db.query(q + " GROUP BY " + ITEM + " ORDER BY 1", q.args());
        double sumOut = 0;
        for (Map<String, Object> r : pur) sumOut += d(r.get("amount"));
        for (Map<String, Object> r : out) sumOut += d(r.get("amount"));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("dtime", from.toString());
        c.put("sumHasIn", new double[]{d(s.get("ys")), 0, 0});
        c.put("sumCollect", new double[]{d(s.get("ld")), d(s.get("yh")), qt});
        c.put("pdXj", money(pd));
        c.put("sumDebt", d(s.get("ws")));
        c.put("sumIn", money(in));
        c.put("purList", pur);
        c.put("outList", out);
        c.put("sumOut", money(sumOut));
        return c;
    }

    /** GET from, to (business day when empty), shop, actime: the days' gross profit. */
    String listDml(Map<String, String> p) throws Exception {
        LocalDate from = dayOr(p, "from", today(p));
        return json(gross(integer(p, "shop"), from, dayOr(p, "to", from), cutoff(p)));
    }

    /** GET from, to (yyyy-MM; the business day's month when empty), shop, actime: sumCollect[1] is the count difference. */
    String listMml(Map<String, String> p) throws Exception {
        YearMonth from = monthOr(p, "from", YearMonth.from(today(p)));
        YearMonth to = monthOr(p, "to", from);
        Map<String, Object> c = gross(integer(p, "shop"), from.atDay(1), to.atEndOfMonth(), cutoff(p));
        double[] col = (double[]) c.get("sumCollect");
        c.put("sumCollect", new double[]{col[0], d(c.get("pdXj")), col[2]});
        c.put("dtime", from.toString());
        return json(c);
    }

    /**
     * GET shop, from, to, item, manager (0 all), actime: the rows behind one figure of listDdz
     * (ddzYs, ddzLd, ddzQt, from the day's payments) or listDml (dmlYs, dmlWs, dmlLd, dmlQt, dmlYh, dmlPd).
     */
    String listDetail(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        int cutoff = cutoff(p);
        LocalDate from = dayOr(p, "from", today(p));
        LocalDate to = dayOr(p, "to", from);
        String item = str(p, "item");
        switch (item) {
            case "ddzYs":
            case "ddzLd": {
                Db.Sql q = payDay("SELECT c.title name, d.amount, SUM(p.wx) wx, SUM(p.zfb) zfb, SUM(p.xj) xj,"
                        + " CASE WHEN d.isclose = 1 THEN d.amount - d.camount ELSE 0 END curyh"
                        + " FROM pay p JOIN debt d ON d.id = p.debtid JOIN customer c ON c.id = d.userid",
                        shop, 1, from, cutoff, idOrAll(p, "manager"))
                        .and("d.dtime = ?", sqlDay(from)).and("c.iszero = ?", item.equals("ddzLd") ? 1 : 0);
                return json(db.query(q + " GROUP BY d.id, c.title, d.amount, d.isclose, d.camount ORDER BY d.id", q.args()));
            }
            case "ddzQt":
            case "dmlQt": {
                Db.Sql q = dailyRange("SELECT " + ITEM + " name, CAST(ABS(d.coin) AS VARCHAR) amount", shop, 1, from, to,
                        item.equals("ddzQt") ? idOrAll(p, "manager") : null);
                return json(db.query(q + " ORDER BY d.dtime, d.id", q.args()));
            }
            case "dmlPd":
                return json(countDiffs(shop, from, to, cutoff));
            case "dmlYh": {
                // the written-off bills of each day, then the day's total (isclose 10)
                List<Map<String, Object>> res = new ArrayList<>();
                String cols = "d.amount, d.wx, d.zfb, d.xj, d.amount - d.camount curyh";
                String where = BILLS + " AND d.isclose = 1 AND d.amount > d.camount";
                for (Map<String, Object> day : db.query("SELECT DISTINCT d.dtime" + where + " ORDER BY d.dtime",
                        shop, sqlDay(from), sqlDay(to))) {
                    Object dt = java.sql.Date.valueOf(text(day.get("dtime")));
                    res.addAll(db.query("SELECT c.title name, " + cols + ", d.isclose" + where + " AND d.dtime = ? ORDER BY d.id",
                            shop, dt, dt, dt));
                    res.add(db.one("SELECT CAST(d.dtime AS VARCHAR) name, SUM(d.amount) amount, SUM(d.wx) wx, SUM(d.zfb) zfb,"
                            + " SUM(d.xj) xj, SUM(d.amount - d.camount) curyh, 10 isclose" + where + " GROUP BY d.dtime",
                            shop, dt, dt));
                }
                return json(res);
            }
            default: {
                // dmlYs: ordinary bills with something paid; dmlWs: open bills; dmlLd: 零单 bills
                String cond = item.equals("dmlWs") ? " AND d.isclose = 0 AND d.debt > 0"
                        : item.equals("dmlLd") ? " AND c.iszero = 1" : " AND c.iszero = 0 AND d.camount > 0";
                String paid = item.equals("dmlWs") ? "d.debt" : "d.camount";
                return json(db.query("SELECT c.title name, CAST(d.amount AS VARCHAR) amount,"
                        + " CAST(CASE WHEN d.isclose = 1 THEN d.amount - d.camount ELSE 0 END AS VARCHAR) discount,"
                        + " CAST(" + paid + " AS VARCHAR) paynum" + BILLS + cond + " ORDER BY d.dtime, d.id",
                        shop, sqlDay(from), sqlDay(to)));
            }
        }
    }

    // ---- R5 month summary ----

    /**
     * GET mdate (yyyy-MM; the business day's month when empty), shop, actime: MonthSum with one row a
     * day. Expense columns: each main supplier's purchases, then 其它供应商, 车费, 其它费用, 支出小计;
     * income columns: sales, still owed, other income, 收入小计.
     */
    String listMhz(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        YearMonth month = monthOr(p, "mdate", YearMonth.from(today(p)));
        java.sql.Date first = sqlDay(month.atDay(1)), last = sqlDay(month.atEndOfMonth());
        List<Map<String, Object>> mains = db.query("SELECT id, title FROM supplier WHERE shop = ? AND ismain = 1"
                + " ORDER BY sort, id", shop);
        int n = mains.size(), days = month.lengthOfMonth();
        List<String> items = new ArrayList<>();
        for (Map<String, Object> s : mains) items.add(text(s.get("title")));
        items.addAll(List.of("其它供应商", CAR, "其它费用", "支出小计"));
        double[][] out = new double[days][n + 4];
        double[][] in = new double[days][4];
        for (Map<String, Object> r : db.query("SELECT DAY(COALESCE(e.buytime, e.ordtime)) dd, e.supid, SUM(e.amount + e.afee) v"
                + " FROM eord e WHERE e.shop = ? AND COALESCE(e.buytime, e.ordtime) BETWEEN ? AND ?"
                + " GROUP BY DAY(COALESCE(e.buytime, e.ordtime)), e.supid", shop, first, last)) {
            int col = n;
            for (int i = 0; i < n; i++) if (mains.get(i).get("id").equals(r.get("supid"))) col = i;
            out[((Number) r.get("dd")).intValue() - 1][col] += d(r.get("v"));
        }
        Db.Sql q = dailyRange("SELECT DAY(d.dtime) dd, s.style, SUM(ABS(d.coin)) v",
                shop, 0, month.atDay(1), month.atEndOfMonth(), null);
        for (Map<String, Object> r : db.query(q + " GROUP BY DAY(d.dtime), s.style", q.args())) {
            out[((Number) r.get("dd")).intValue() - 1][CAR.equals(r.get("style")) ? n + 1 : n + 2] += d(r.get("v"));
        }
        for (Map<String, Object> r : db.query("SELECT DAY(d.dtime) dd, SUM(d.camount + d.debt) v,"
                + " SUM(CASE WHEN d.isclose = 0 THEN d.debt ELSE 0 END) owed" + BILLS + " GROUP BY DAY(d.dtime)", shop, first, last)) {
            int i = ((Number) r.get("dd")).intValue() - 1;
            in[i][0] = d(r.get("v"));
            in[i][1] = d(r.get("owed"));
        }
        q = dailyRange("SELECT DAY(d.dtime) dd, SUM(ABS(d.coin)) v", shop, 1, month.atDay(1), month.atEndOfMonth(), null);
        for (Map<String, Object> r : db.query(q + " GROUP BY DAY(d.dtime)", q.args())) {
            in[((Number) r.get("dd")).intValue() - 1][2] = d(r.get("v"));
        }
        double[] sumOut = new double[n + 4], sumIn = new double[4];
        for (int i = 0; i < days; i++) {
            for (int j = 0; j < n + 3; j++) out[i][n + 3] += out[i][j];
            in[i][3] = in[i][0] + in[i][2];
            for (int j = 0; j < n + 4; j++) sumOut[j] += out[i][j];
            for (int j = 0; j < 4; j++) sumIn[j] += in[i][j];
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("curMonth", month.toString());
        res.put("itemMout", items);
        res.put("detailMout", out);
        res.put("sumMout", sumOut);
        res.put("detailMin", in);
        res.put("sumMin", sumIn);
        return json(res);
    }

    // ---- R7..R10 by month and by year ----

    /** Sales (paid and still owed, without write-offs) by period key. */
    private static final String SALES = "SELECT %s k, COALESCE(SUM(d.camount + d.debt), 0) v FROM debt d"
            + " WHERE d.shop = ? AND d.isin = 1 AND d.dtime BETWEEN ? AND ? GROUP BY %<s";
    private static final String PAID = "SELECT %s k, COALESCE(SUM(d.camount), 0) v FROM debt d"
            + " WHERE d.shop = ? AND d.isin = 1 AND d.dtime BETWEEN ? AND ? GROUP BY %<s";
    private static final String OWED = "SELECT %s k, COALESCE(SUM(CASE WHEN d.isclose = 0 THEN d.debt ELSE 0 END), 0) v"
            + " FROM debt d WHERE d.shop = ? AND d.isin = 1 AND d.dtime BETWEEN ? AND ? GROUP BY %<s";
    private static final String OTHER_IN = "SELECT %s k, COALESCE(SUM(ABS(d.coin)), 0) v FROM daily d"
            + " WHERE d.shop = ? AND d.isin = 1 AND d.active = 1 AND d.dtime BETWEEN ? AND ? GROUP BY %<s";
    private static final String PURCHASES = "SELECT %s k, COALESCE(SUM(e.amount + e.afee), 0) v FROM eord e"
            + " WHERE e.shop = ? AND COALESCE(e.buytime, e.ordtime) BETWEEN ? AND ? GROUP BY %<s";
    /** Expenses of the style given (rent) or of the others, by the leading parameter: 1 = that style. */
    private static final String EXPENSES = "SELECT %s k, COALESCE(SUM(ABS(d.coin)), 0) v FROM daily d"
            + " LEFT JOIN dailystyle s ON s.id = d.styleid WHERE (CASE WHEN s.style = ? THEN 1 ELSE 0 END) = ?"
            + " AND d.shop = ? AND d.isin = 0 AND d.active = 1 AND d.dtime BETWEEN ? AND ? GROUP BY %<s";
    private static final String WAGES = "SELECT %s k, COALESCE(SUM(w.acfee), 0) v FROM salary w"
            + " WHERE w.shop = ? AND w.stime BETWEEN ? AND ? GROUP BY %<s";

    private static final String MONTH_OF_DAY = "MONTH(%s)", YEAR_OF_DAY = "YEAR(%s)";

    /**
     * One figure per period: the query with its period key (MONTH or YEAR of its day column, or of
     * the salary month text) for the shop and the day range, as key -> value.
     */
    private Map<Integer, Double> byPeriod(String sql, String period, String dayCol, Object... args) throws Exception {
        Map<Integer, Double> res = new LinkedHashMap<>();
        for (Map<String, Object> r : db.query(String.format(sql, String.format(period, dayCol)), args)) {
            res.put(((Number) r.get("k")).intValue(), d(r.get("v")));
        }
        return res;
    }

    /** The figures of a year range or a year's months, each with its day column. */
    private final class Periods {
        final String period;
        final LocalDate from, to;
        final int shop;

        Periods(String period, int shop, LocalDate from, LocalDate to) {
            this.period = period;
            this.shop = shop;
            this.from = from;
            this.to = to;
        }

        Map<Integer, Double> sales() throws Exception {
            return byPeriod(SALES, period, "d.dtime", shop, sqlDay(from), sqlDay(to));
        }

        Map<Integer, Double> paid() throws Exception {
            return byPeriod(PAID, period, "d.dtime", shop, sqlDay(from), sqlDay(to));
        }

        Map<Integer, Double> owed() throws Exception {
            return byPeriod(OWED, period, "d.dtime", shop, sqlDay(from), sqlDay(to));
        }

        Map<Integer, Double> otherIn() throws Exception {
            return byPeriod(OTHER_IN, period, "d.dtime", shop, sqlDay(from), sqlDay(to));
        }

        Map<Integer, Double> purchases() throws Exception {
            return byPeriod(PURCHASES, period, "COALESCE(e.buytime, e.ordtime)", shop, sqlDay(from), sqlDay(to));
        }

        Map<Integer, Double> expenses(boolean rent, LocalDate start) throws Exception {
            return byPeriod(EXPENSES, period, "d.dtime", RENT, rent ? 1 : 0, shop, sqlDay(start), sqlDay(to));
        }

        Map<Integer, Double> wages() throws Exception {
            return byPeriod(WAGES, period, "CAST(CONCAT(w.stime, '-01') AS DATE)", shop,
                    YearMonth.from(from).toString(), YearMonth.from(to).toString());
        }
    }

    /** The values for keys first..first+n-1 followed by their total. */
    private static double[] row(Map<Integer, Double> m, int first, int n) {
        double[] r = new double[n + 1];
        for (int i = 0; i < n; i++) {
            r[i] = m.getOrDefault(first + i, 0.0);
            r[n] += r[i];
        }
        return r;
    }

    private static double[] plus(double[] a, double[] b, int sign) {
        double[] r = new double[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[i] + sign * b[i];
        return r;
    }

    private static List<BigDecimal> list(double[] v) {
        List<BigDecimal> l = new ArrayList<>();
        for (double x : v) l.add(money(x));
        return l;
    }

    private static String csv(double[] v) {
        StringBuilder b = new StringBuilder();
        for (double x : v) b.append(b.length() == 0 ? "" : ",").append(money(x).toPlainString());
        return b.toString();
    }

    /** ydate (yyyy), or the business day's year. */
    private int year(Map<String, String> p) throws Exception {
        String y = str(p, "ydate");
        return y.isEmpty() ? today(p).getYear() : Integer.parseInt(y.substring(0, 4));
    }

    /**
     * GET mdate (yyyy-MM; the business day's month when empty), shop, actime: DailyCheck with dtime
     * (the month), sumIn (sales and other income), sumDebt (purchases), sumXjOut (wages), sumWxOut
     * (expenses), sumOut.
     */
    String listMlr(Map<String, String> p) throws Exception {
        YearMonth month = monthOr(p, "mdate", YearMonth.from(today(p)));
        Periods m = new Periods(MONTH_OF_DAY, integer(p, "shop"), month.atDay(1), month.atEndOfMonth());
        int k = month.getMonthValue();
        double in = m.sales().getOrDefault(k, 0.0) + m.otherIn().getOrDefault(k, 0.0);
        double pur = m.purchases().getOrDefault(k, 0.0);
        double wages = m.wages().getOrDefault(k, 0.0);
        double other = m.expenses(true, m.from).getOrDefault(k, 0.0) + m.expenses(false, m.from).getOrDefault(k, 0.0);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("dtime", month.toString());
        c.put("sumIn", money(in));
        c.put("sumDebt", money(pur));
        c.put("sumXjOut", money(wages));
        c.put("sumWxOut", money(other));
        c.put("sumOut", money(pur + wages + other));
        return json(c);
    }

    /**
     * GET ydate (yyyy), shop: the year's gross profit by month, each figure 12 months and the total
     * as text "v1,...,v13": mainin (paid on the sales), nopay (still owed), cy (count differences), sumin,
     * mainout [{item supplier, amount (goods), fee (carriage)}], sumout, ml.
     */
    String listYml(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), y = year(p);
        Periods m = new Periods(MONTH_OF_DAY, shop, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31));
        double[] paid = row(m.paid(), 1, 12), owed = row(m.owed(), 1, 12);
        double[] cy = new double[13];
        for (Map<String, Object> d : countDiffs(shop, m.from, m.to, cutoff(p))) {
            int k = LocalDate.parse(text(d.get("name"))).getMonthValue() - 1;
            double v = d(d.get("xj")) + d(d.get("wx")) + d(d.get("zfb"));
            cy[k] += v;
            cy[12] += v;
        }
        double[] sumIn = plus(plus(paid, owed, 1), cy, 1), sumOut = new double[13];
        List<Map<String, Object>> mainout = new ArrayList<>();
        for (Map<String, Object> s : db.query("SELECT DISTINCT e.supid, s.title FROM eord e JOIN supplier s ON s.id = e.supid"
                + " WHERE e.shop = ? AND COALESCE(e.buytime, e.ordtime) BETWEEN ? AND ? ORDER BY e.supid",
                shop, sqlDay(m.from), sqlDay(m.to))) {
            String one = " FROM eord e WHERE e.shop = ? AND COALESCE(e.buytime, e.ordtime) BETWEEN ? AND ? AND e.supid = ?"
                    + " GROUP BY %<s";
            double[] goods = row(byPeriod("SELECT %s k, SUM(e.amount) v" + one, MONTH_OF_DAY, "COALESCE(e.buytime, e.ordtime)",
                    shop, sqlDay(m.from), sqlDay(m.to), s.get("supid")), 1, 12);
            double[] fee = row(byPeriod("SELECT %s k, SUM(e.afee) v" + one, MONTH_OF_DAY, "COALESCE(e.buytime, e.ordtime)",
                    shop, sqlDay(m.from), sqlDay(m.to), s.get("supid")), 1, 12);
            sumOut = plus(plus(sumOut, goods, 1), fee, 1);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("item", s.get("title"));
            o.put("amount", csv(goods));
            o.put("fee", csv(fee));
            mainout.add(o);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("mainin", Map.of("amount", csv(paid)));
        res.put("nopay", Map.of("amount", csv(owed)));
        res.put("cy", Map.of("amount", csv(cy)));
        res.put("sumin", csv(sumIn));
        res.put("mainout", mainout);
        res.put("sumout", csv(sumOut));
        res.put("ml", csv(plus(sumIn, sumOut, -1)));
        return json(res);
    }

    /** The profit rows of periods first..first+n-1 and their total: mainin, mainout, fzout, gzout, sumout, lr. */
    private static Map<String, Object> profit(double[] in, double[] out, double[] rent, double[] wages) {
        double[] sumOut = plus(plus(out, rent, 1), wages, 1);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("mainin", list(in));
        res.put("mainout", list(out));
        res.put("fzout", list(rent));
        res.put("gzout", list(wages));
        res.put("sumout", list(sumOut));
        res.put("lr", list(plus(in, sumOut, -1)));
        return res;
    }

    /**
     * GET ydate (yyyy), shop, months (1..12): the year's profit by month, 12 months and the total.
     * Each rent payment is spread evenly over the given number of months from its own month, so
     * rent paid late in the year before reaches into this one.
     */
    String listYlr(Map<String, String> p) throws Exception {
        int y = year(p), months = Math.max(1, Math.min(12, integer(p, "months")));
        Periods m = new Periods(MONTH_OF_DAY, integer(p, "shop"), LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31));
        double[] in = plus(row(m.sales(), 1, 12), row(m.otherIn(), 1, 12), 1);
        double[] out = plus(row(m.purchases(), 1, 12), row(m.expenses(false, m.from), 1, 12), 1);
        // rent by month index since January of the year before (1 .. 24)
        Periods span = new Periods("(YEAR(%1$s) - " + (y - 1) + ") * 12 + MONTH(%1$s)", m.shop, m.from, m.to);
        Map<Integer, Double> paid = span.expenses(true, LocalDate.of(y - 1, 1, 1));
        double[] rent = new double[13];
        for (Map.Entry<Integer, Double> e : paid.entrySet()) {
            for (int i = e.getKey(); i < e.getKey() + months; i++) {
                if (i > 12 && i <= 24) {
                    rent[i - 13] += e.getValue() / months;
                    rent[12] += e.getValue() / months;
                }
            }
        }
        return json(profit(in, out, rent, row(m.wages(), 1, 12)));
    }

    /** GET ydate (yyyy), shop: the profit of the ten years up to ydate, each year and the total. */
    String listYdb(Map<String, String> p) throws Exception {
        int y = year(p);
        Periods m = new Periods(YEAR_OF_DAY, integer(p, "shop"), LocalDate.of(y - 9, 1, 1), LocalDate.of(y, 12, 31));
        double[] in = plus(row(m.sales(), y - 9, 10), row(m.otherIn(), y - 9, 10), 1);
        double[] out = plus(row(m.purchases(), y - 9, 10), row(m.expenses(false, m.from), y - 9, 10), 1);
        return json(profit(in, out, row(m.expenses(true, m.from), y - 9, 10), row(m.wages(), y - 9, 10)));
    }
}
