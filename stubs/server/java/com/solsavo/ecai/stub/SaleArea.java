package com.solsavo.ecai.stub;

import java.util.List;
import java.util.Map;

/** The sale area's endpoints that SaleMana does not have: orders, sale entry, sale lines, prices, payments. */
final class SaleArea extends Mana {

    SaleArea(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADSaleMana_listOrd", this::listOrd);
        handlers.put("ADPurchaseMana_payDebt", this::payDebt);
        handlers.put("ADSaleMana_payDebt", this::payDebt);
        handlers.put("ADSaleMana_listSaleDetail", this::listSaleDetail);
    }

    /** GET memid (0 all), from, to, shop, page, psize: order headers per customer and day, newest first. */
    String listOrd(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM ord o JOIN customer c ON c.id = o.userid WHERE o.shop = ?", integer(p, "shop"))
                .and("c.memid = ?", idOrAll(p, "memid"))
                .and("o.ordtime >= ?", day(p, "from"))
                .and("o.ordtime <= ?", day(p, "to"));
        return json(db.query("SELECT o.ordtime, MAX(o.suptime) suptime, c.memid, o.userid, c.title, MIN(o.isdo) isdo"
                + where + " GROUP BY o.ordtime, c.memid, o.userid, c.title ORDER BY o.ordtime DESC, o.userid"
                + " LIMIT ? OFFSET ?", where.args(psize(p), offset(p))));
    }

    /**
     * POST wx, zfb, xj, qt (discount on a sale bill), date, close, myid (debt id), manaid, shop: pays
     * the bill, writes a pay row and closes the bill when asked or when nothing is owed.
     */
    String payDebt(Map<String, String> p) throws Exception {
        Map<String, Object> d = db.one("SELECT d.isin, d.userid, d.dtime, d.debt, CASE WHEN d.isin = 1"
                + " THEN (SELECT title FROM customer WHERE id = d.userid) ELSE (SELECT title FROM supplier WHERE id = d.userid)"
                + " END name FROM debt d WHERE d.id = ? AND d.shop = ?", integer(p, "myid"), integer(p, "shop"));
        if (d == null) return flag(false, "账单不存在");
        double wx = num(p, "wx"), zfb = num(p, "zfb"), xj = num(p, "xj"), qt = num(p, "qt");
        double sum = wx + zfb + xj + qt;
        boolean close = "true".equals(str(p, "close"));
        db.update("UPDATE debt SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, camount = camount + ?, salyh = salyh + ?,"
                + " debt = debt - ?, isclose = CASE WHEN ? OR debt - ? <= 0 THEN 1 ELSE isclose END WHERE id = ?",
                wx, zfb, xj, wx + zfb + xj, qt, sum, close, sum, integer(p, "myid"));
        db.insert("INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, zfb, xj, qt, debt, manaid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", integer(p, "shop"), integer(p, "myid"), d.get("isin"),
                d.get("userid"), d.get("name"), java.sql.Date.valueOf((String) d.get("dtime")), wx, zfb, xj, qt, sum,
                integer(p, "manaid"));
        return flag(true, "收款成功");
    }

    /**
     * GET user (customer id), isuser, buytime: the customer's sale lines of that day, {user, amount,
     * weight, group, debtid, paynum, market, buys}; with more than one receiver the lines come in
     * groups, each after a head row (id 0, title the receiver, amount its subtotal).
     */
    String listSaleDetail(Map<String, String> p) throws Exception {
        int user = integer(p, "user");
        java.sql.Date day = day(p, "buytime");
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        Map<String, Object> head = db.one("SELECT c.title, c.phone, c.manager, c.address, s.title sutitle, s.phone suphone,"
                + " s.address suaddress, s.manager sumanager FROM customer c JOIN shop s ON s.id = c.shop WHERE c.id = ?", user);
        res.put("user", head);
        Map<String, Object> sums = db.one("SELECT COALESCE(SUM(b.amount), 0) amount, COALESCE(SUM(b.num * COALESCE(z.weight, 0)), 0) weight,"
                + " COUNT(DISTINCT b.ouser) grp FROM probuy b LEFT JOIN prosize z ON z.id = b.sizeid WHERE b.userid = ? AND b.buytime = ?",
                user, day);
        res.put("amount", text(sums.get("amount")));
        res.put("weight", text(sums.get("weight")));
        res.put("group", ((Number) sums.get("grp")).intValue());
        Map<String, Object> debt = db.one("SELECT id, debt FROM debt WHERE isin = 1 AND userid = ? AND dtime = ?", user, day);
        res.put("debtid", debt == null ? 0 : debt.get("id"));
        res.put("paynum", debt == null ? 0 : debt.get("debt"));
        res.put("market", 0);
        List<Map<String, Object>> lines = db.query("SELECT b.id, b.title, b.salsize, b.unit, b.num, b.casenum, b.price, b.curprice,"
                + " b.amount, b.mfee, b.memo, b.buytime, CASE WHEN COALESCE(d.isclose, 0) = 0 THEN 1 ELSE 0 END isdel, b.islack,"
                + " b.isback, b.ouser ouid, COALESCE(o.title, c.title) ouser FROM probuy b JOIN customer c ON c.id = b.userid"
                + " LEFT JOIN orduser o ON o.id = b.ouser LEFT JOIN debt d ON d.id = b.debtid"
                + " WHERE b.userid = ? AND b.buytime = ? ORDER BY b.ouser, b.id", user, day);
        List<Map<String, Object>> buys = new java.util.ArrayList<>();
        for (Map<String, Object> line : lines) {
            if ((Integer) res.get("group") > 1 && (buys.isEmpty() || !line.get("ouid").equals(buys.get(buys.size() - 1).get("ouid")))) {
                Map<String, Object> group = new java.util.LinkedHashMap<>();
                group.put("id", 0);
                group.put("title", line.get("ouser"));
                group.put("amount", text(db.one("SELECT SUM(amount) s FROM probuy WHERE userid = ? AND buytime = ? AND ouser = ?",
                        user, day, line.get("ouid")).get("s")));
                group.put("ouid", line.get("ouid"));
                buys.add(group);
            }
            buys.add(line);
        }
        res.put("buys", buys);
        return json(res);
    }
}
