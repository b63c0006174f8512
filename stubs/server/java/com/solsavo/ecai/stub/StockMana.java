package com.solsavo.ecai.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * ADStockMana_*: a shop's stock, one row per product per business day. Today's book stock (tnum,
 * also rnum) is yesterday's closing stock (the last day's cnum) plus what was received (eord rnum)
 * less what was sold (probuy num); a count sets cnum and loss = rnum - cnum; a booked loss sets
 * isloss on the day's rows, after which the day is no longer updated or counted.
 */
final class StockMana extends Mana {

    StockMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADStockMana_goStock", this::goStock);
        handlers.put("ADStockMana_clearStock", this::clearStock);
        handlers.put("ADStockMana_listStockProduct", this::listStockProduct);
        handlers.put("ADStockMana_iniStock", this::iniStock);
        handlers.put("ADStockMana_listStock", this::listStock);
        handlers.put("ADStockMana_doTodayStock", this::doTodayStock);
        handlers.put("ADStockMana_saveAllStockNum", this::saveAllStockNum);
        handlers.put("ADStockMana_doAllLoss", this::doAllLoss);
        handlers.put("ADStockMana_listStockDetail", this::listStockDetail);
        handlers.put("ADStockMana_listAnaly", this::listAnaly);
        handlers.put("ADStockMana_listAnalyDetail", this::listAnalyDetail);
    }

    /** The business day: the calendar day, +1 once past the cutoff hour (0 = midnight). */
    static LocalDate businessDay(int cutoff) {
        LocalDateTime now = LocalDateTime.now();
        return cutoff > 0 && now.getHour() >= cutoff ? now.toLocalDate().plusDays(1) : now.toLocalDate();
    }

    private LocalDate today(Map<String, String> p) throws Exception {
        Map<String, Object> shop = db.one("SELECT accountime FROM shop WHERE id = ?", integer(p, "shop"));
        String from = str(p, "from");
        if (from.isEmpty() && shop != null) from = text(shop.get("accountime"));
        return businessDay(from.isEmpty() ? 0 : (int) Double.parseDouble(from));
    }

    /** The stime parameter, or the business day when it is empty. */
    private java.sql.Date dayOf(Map<String, String> p) throws Exception {
        java.sql.Date d = day(p, "stime");
        return d != null ? d : java.sql.Date.valueOf(today(p));
    }

    /** GET shop: {flag 1, nostock 1 when the shop has no stock rows, isloss 1 when today's loss is booked}. */
    String goStock(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        Map<String, Object> r = db.one("SELECT COUNT(*) n, COALESCE(MAX(CASE WHEN stime = ? THEN isloss END), 0) isloss"
                + " FROM stock WHERE shop = ?", java.sql.Date.valueOf(today(p)), shop);
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        res.put("flag", 1);
        res.put("nostock", ((Number) r.get("n")).intValue() == 0 ? 1 : 0);
        res.put("isloss", ((Number) r.get("isloss")).intValue());
        return json(res);
    }

    /** POST from, shop: drops the shop's stock rows before an initialisation. */
    String clearStock(Map<String, String> p) throws Exception {
        db.update("DELETE FROM stock WHERE shop = ?", integer(p, "shop"));
        return flag(true, "库存已清空");
    }

    /** GET shop, from, stime, style: [{prodid, ptitle, img, stock}], stock = the day's counted stock, else 0. */
    String listStockProduct(Map<String, String> p) throws Exception {
        Db.Sql sql = new Db.Sql("SELECT p.id prodid, p.title ptitle, NULLIF(p.img, '') img, COALESCE(s.cnum, 0) stock"
                + " FROM product p LEFT JOIN stock s ON s.prodid = p.id AND s.shop = p.shop AND s.stime = ?"
                + " WHERE p.shop = ? AND p.islock = 0", dayOf(p), integer(p, "shop"))
                .and("p.styleid = ?", idOrAll(p, "style"));
        return json(db.query(sql + " ORDER BY p.styleid, p.shownum, p.id", sql.args()));
    }

    /** POST stock [{prodid, rnum}], from, shop: today's opening stock (ynum) per product, then rolled. */
    String iniStock(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        java.sql.Date day = java.sql.Date.valueOf(today(p));
        for (JsonElement e : array(p)) {
            JsonObject o = e.getAsJsonObject();
            int prodid = (int) Double.parseDouble(o.get("prodid").getAsString());
            db.update("DELETE FROM stock WHERE shop = ? AND prodid = ? AND stime = ?", shop, prodid, day);
            db.insert("INSERT INTO stock (shop, prodid, ptitle, stime, ynum) SELECT shop, id, title, ?, ? FROM product"
                    + " WHERE id = ? AND shop = ?", day, new java.math.BigDecimal(o.get("rnum").getAsString()), prodid, shop);
        }
        roll(shop, day);
        return flag(true, "库存初始化成功");
    }

    /** POST from, shop: today's stock from yesterday's, today's receipts and sales; refused once the loss is booked. */
    String doTodayStock(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        java.sql.Date day = java.sql.Date.valueOf(today(p));
        if (lossBooked(shop, day)) return flag(false, "今日已报损，不能再更新库存");
        // products without a row today open with the last earlier day's closing stock
        db.update("INSERT INTO stock (shop, prodid, ptitle, stime, ynum) SELECT p.shop, p.id, p.title, ?,"
                + " COALESCE((SELECT s.cnum FROM stock s WHERE s.shop = p.shop AND s.prodid = p.id AND s.stime < ?"
                + " ORDER BY s.stime DESC LIMIT 1), 0) FROM product p WHERE p.shop = ? AND p.islock = 0"
                + " AND NOT EXISTS (SELECT 1 FROM stock t WHERE t.shop = p.shop AND t.prodid = p.id AND t.stime = ?)",
                day, day, shop, day);
        roll(shop, day);
        return flag(true, "库存已更新");
    }

    /** Recomputes the day's rows: tpur, tsale, tnum = rnum = ynum + tpur - tsale, cnum = rnum - the counted loss. */
    private void roll(int shop, java.sql.Date day) throws Exception {
        db.update("UPDATE stock s SET"
                + " tpur = (SELECT COALESCE(SUM(e.rnum), 0) FROM eord e WHERE e.shop = s.shop AND e.prodid = s.prodid"
                + " AND e.buytime = s.stime),"
                + " tsale = (SELECT COALESCE(SUM(b.num), 0) FROM probuy b WHERE b.shop = s.shop AND b.prodid = s.prodid"
                + " AND b.buytime = s.stime AND b.isdel = 0) WHERE s.shop = ? AND s.stime = ?", shop, day);
        db.update("UPDATE stock SET tnum = ynum + tpur - tsale, rnum = ynum + tpur - tsale,"
                + " cnum = ynum + tpur - tsale - loss WHERE shop = ? AND stime = ?", shop, day);
    }

    private boolean lossBooked(int shop, java.sql.Date day) throws Exception {
        return db.one("SELECT id FROM stock WHERE shop = ? AND stime = ? AND isloss = 1 LIMIT 1", shop, day) != null;
    }

    /** POST stock [{stockid, cnum}]: the counted stock and its loss; refused on a day whose loss is booked. */
    String saveAllStockNum(Map<String, String> p) throws Exception {
        JsonArray rows = array(p);
        for (JsonElement e : rows) {
            Map<String, Object> s = db.one("SELECT isloss FROM stock WHERE id = ?", stockid(e));
            if (s != null && ((Number) s.get("isloss")).intValue() == 1) return flag(false, "已报损，不能再盘点库存");
        }
        for (JsonElement e : rows) {
            db.update("UPDATE stock SET cnum = ?, loss = rnum - ? WHERE id = ?", cnum(e), cnum(e), stockid(e));
        }
        return flag(true, "盘点已保存");
    }

    /** POST stock [{stockid, cnum}], from, shop: books the loss (rnum - cnum) and closes today's rows. */
    String doAllLoss(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        for (JsonElement e : array(p)) {
            db.update("UPDATE stock SET cnum = ?, loss = rnum - ? WHERE id = ? AND shop = ?", cnum(e), cnum(e), stockid(e), shop);
        }
        db.update("UPDATE stock SET isloss = 1 WHERE shop = ? AND stime = ?", shop, java.sql.Date.valueOf(today(p)));
        return flag(true, "报损成功");
    }

    private static JsonArray array(Map<String, String> p) {
        String s = str(p, "stock");
        return s.isEmpty() ? new JsonArray() : JsonParser.parseString(s).getAsJsonArray();
    }

    private static int stockid(JsonElement e) {
        return (int) Double.parseDouble(e.getAsJsonObject().get("stockid").getAsString());
    }

    private static java.math.BigDecimal cnum(JsonElement e) {
        return new java.math.BigDecimal(e.getAsJsonObject().get("cnum").getAsString());
    }

    /** GET shop, from, stime ("" = today), style: the day's rows [{id, prodid, ptitle, stime, ynum, tpur, tsale, tnum, cnum, rnum, loss}]. */
    String listStock(Map<String, String> p) throws Exception {
        Db.Sql sql = new Db.Sql("SELECT s.id, s.prodid, s.ptitle, s.stime, s.ynum, s.tpur, s.tsale, s.tnum, s.cnum, s.rnum, s.loss"
                + " FROM stock s JOIN product p ON p.id = s.prodid WHERE s.shop = ? AND s.stime = ?",
                integer(p, "shop"), dayOf(p))
                .and("p.styleid = ?", idOrAll(p, "style"));
        return json(db.query(sql + " ORDER BY p.styleid, p.shownum, p.id", sql.args()));
    }

    /**
     * GET shop, from, stime, isale (0 purchases, 1 sales), prodid: the product's receipt or sale
     * lines of the day, {num, casenum, amount, list:[{user, num, casenum, price, amount}]}.
     */
    String listStockDetail(Map<String, String> p) throws Exception {
        String rows = integer(p, "isale") == 1
                ? "SELECT c.title AS \"user\", b.num, b.casenum, b.price, b.amount FROM probuy b JOIN customer c ON c.id = b.userid"
                + " WHERE b.shop = ? AND b.buytime = ? AND b.prodid = ? AND b.isdel = 0 ORDER BY b.id"
                : "SELECT s.title AS \"user\", e.rnum num, e.count casenum, e.price, e.amount FROM eord e JOIN supplier s ON s.id = e.supid"
                + " WHERE e.shop = ? AND e.buytime = ? AND e.prodid = ? ORDER BY e.id";
        return detail(rows, integer(p, "shop"), dayOf(p), integer(p, "prodid"));
    }

    /** The rows and their totals as text {num, casenum, amount, list}. */
    private String detail(String rows, Object... args) throws Exception {
        List<Map<String, Object>> list = db.query(rows, args);
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(num), 0) num, COALESCE(SUM(casenum), 0) casenum,"
                + " COALESCE(SUM(amount), 0) amount FROM (" + rows + ") t", args);
        res.replaceAll((k, v) -> text(v));
        res.put("list", list);
        return json(res);
    }

    /**
     * GET shop, from, stime ("" = today), style: per product the day's book stock (total), ordered,
     * sorted (orders turned into sale lines), unsorted, and remain = total - unsorted.
     */
    String listAnaly(Map<String, String> p) throws Exception {
        Db.Sql sql = new Db.Sql("SELECT prodid, ptitle, total, ordnum, buynum, ordnum - buynum nobuy, total - (ordnum - buynum) remain"
                + " FROM (SELECT p.id prodid, p.title ptitle, p.styleid, p.shownum,"
                + " COALESCE((SELECT s.rnum FROM stock s WHERE s.shop = p.shop AND s.prodid = p.id AND s.stime = ?), 0) total,"
                + " (SELECT COALESCE(SUM(o.num), 0) FROM ord o WHERE o.shop = p.shop AND o.prodid = p.id AND o.suptime = ?) ordnum,"
                + " (SELECT COALESCE(SUM(o.num), 0) FROM ord o WHERE o.shop = p.shop AND o.prodid = p.id AND o.suptime = ?"
                + " AND o.isdo = 1) buynum FROM product p WHERE p.shop = ? AND p.islock = 0",
                dayOf(p), dayOf(p), dayOf(p), integer(p, "shop"))
                .and("p.styleid = ?", idOrAll(p, "style"));
        return json(db.query(sql + ") t ORDER BY styleid, shownum, prodid", sql.args()));
    }

    /** GET shop, from, flag (1 ordered, 2 sorted, 0 unsorted), prodid: today's order lines {num, casenum, amount, list}. */
    String listAnalyDetail(Map<String, String> p) throws Exception {
        int flag = integer(p, "flag");
        String rows = "SELECT c.title AS \"user\", o.num, o.casenum, o.price, o.amount FROM ord o JOIN customer c ON c.id = o.userid"
                + " WHERE o.shop = ? AND o.suptime = ? AND o.prodid = ?" + (flag == 2 ? " AND o.isdo = 1" : flag == 0 ? " AND o.isdo = 0" : "")
                + " ORDER BY o.id";
        return detail(rows, integer(p, "shop"), java.sql.Date.valueOf(today(p)), integer(p, "prodid"));
    }
}
