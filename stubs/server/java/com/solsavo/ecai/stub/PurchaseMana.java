package com.solsavo.ecai.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/** ADPurchaseMana_*: suppliers, purchase orders, receipts, purchase bills. */
final class PurchaseMana extends Mana {

    PurchaseMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADPurchaseMana_listSupplier", this::listSupplier);
        handlers.put("ADPurchaseMana_listEordDebt", this::listEordDebt);
        handlers.put("ADPurchaseMana_listUser", this::listUser);
        handlers.put("ADPurchaseMana_listOrd", this::listOrd);
        handlers.put("ADPurchaseMana_listBuyDetail", this::listBuyDetail);
        handlers.put("ADPurchaseMana_allToStock", this::allToStock);
        handlers.put("ADPurchaseMana_doTodayStock", this::doTodayStock);
        handlers.put("ADPurchaseMana_listEordProduct", this::listEordProduct);
        handlers.put("ADPurchaseMana_saveAllEord", this::saveAllEord);
        handlers.put("ADPurchaseMana_listOrdDetail", this::listOrdDetail);
        handlers.put("ADPurchaseMana_allToEditOrd", this::allToEditOrd);
        handlers.put("ADPurchaseMana_delEord", this::delEord);
        handlers.put("ADPurchaseMana_changeEOrdDate", this::changeEOrdDate);
        handlers.put("ADPurchaseMana_saveAnTemp", this::saveAnTemp);
        handlers.put("ADPurchaseMana_savePreEord", this::savePreEord);
        handlers.put("ADPurchaseMana_delOrdProd", this::delOrdProd);
        handlers.put("ADPurchaseMana_listTempPurchase", this::listTempPurchase);
        handlers.put("ADPurchaseMana_saveAllEdit", this::saveAllEdit);
    }

    /** GET shop (PurchaseController.listSupplier): [{id, name, ispre}] of the shown suppliers. */
    String listSupplier(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name, ispre FROM supplier WHERE shop = ? AND ishow = 1 ORDER BY sort, id",
                integer(p, "shop")));
    }

    /** GET shop (CoinController.listSupplier, DailyDialogFragment): [{id, name, memid}] of the shown suppliers. */
    String listUser(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name, memid FROM supplier WHERE shop = ? AND ishow = 1 ORDER BY sort, id",
                integer(p, "shop")));
    }

    /**
     * GET sup (0 all), from, to, shop, page, psize (PurchaseController.listPurchase): purchase
     * bills newest first, {ord:[{debtid, shopid (= supplier id), ordnum, ordtime, title, amount,
     * paynum (owed), isclose}], amount, paynum}. The app adds up the totals of every page it
     * loads, so they are this page's totals.
     */
    String listEordDebt(Map<String, String> p) throws Exception {
        Db.Sql page = new Db.Sql("SELECT d.id debtid, d.userid shopid, d.ordnum, d.dtime ordtime, s.title, d.amount,"
                + " d.debt paynum, d.isclose FROM debt d JOIN supplier s ON s.id = d.userid"
                + " WHERE d.isin = 0 AND d.shop = ?", integer(p, "shop"))
                .and("d.userid = ?", idOrAll(p, "sup"))
                .and("d.dtime >= ?", day(p, "from"))
                .and("d.dtime <= ?", day(p, "to"));
        String rows = page + " ORDER BY d.dtime DESC, d.id DESC LIMIT ? OFFSET ?";
        Object[] args = page.args(psize(p), offset(p));
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(amount), 0) amount, COALESCE(SUM(paynum), 0) paynum"
                + " FROM (" + rows + ") t", args);
        res.put("ord", db.query(rows, args));
        return json(res);
    }

    /**
     * GET sup (0 all), from, to, shop, page, psize (PurchaseController.listOrd): purchase orders,
     * one per supplier and order day, newest first: [{ordtime, supid, suptitle, isdo (1 once every
     * line is received)}].
     */
    String listOrd(Map<String, String> p) throws Exception {
        Db.Sql q = new Db.Sql("SELECT e.ordtime, e.supid, s.title suptitle, MIN(e.isdo) isdo FROM eord e"
                + " JOIN supplier s ON s.id = e.supid WHERE e.shop = ?", integer(p, "shop"))
                .and("e.supid = ?", idOrAll(p, "sup"))
                .and("e.ordtime >= ?", day(p, "from"))
                .and("e.ordtime <= ?", day(p, "to"));
        return json(db.query(q + " GROUP BY e.ordtime, e.supid, s.title ORDER BY e.ordtime DESC, e.supid"
                + " LIMIT ? OFFSET ?", q.args(psize(p), offset(p))));
    }

    /** The rows of a list parameter the app builds as single-quoted JSON ([{'a':'1'},...]). */
    static List<Map<String, String>> rows(Map<String, String> p, String key) {
        return new Gson().fromJson(str(p, key), new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    /** Sets a purchase bill's amount to the sum of its lines and what is owed to amount less paid. */
    void retotal(int debtid) throws Exception {
        db.update("UPDATE debt SET amount = (SELECT COALESCE(SUM(amount), 0) FROM eord WHERE debtid = ?) WHERE id = ?",
                debtid, debtid);
        db.update("UPDATE debt SET debt = amount - camount - salyh WHERE id = ?", debtid);
        // a bill left with no lines and no payment goes
        db.update("DELETE FROM debt WHERE id = ? AND camount = 0 AND NOT EXISTS (SELECT 1 FROM eord WHERE debtid = ?)",
                debtid, debtid);
    }

    /** The purchase bill of a supplier for a day, made when there is none yet. */
    int bill(int shop, int sup, Object day, int manaid) throws Exception {
        Map<String, Object> d = db.one("SELECT id FROM debt WHERE shop = ? AND isin = 0 AND userid = ? AND dtime = ?",
                shop, sup, day);
        if (d != null) return ((Number) d.get("id")).intValue();
        int id = db.insert("INSERT INTO debt (shop, isin, userid, dtime, manaid) VALUES (?, 0, ?, ?, ?)", shop, sup, day, manaid);
        db.update("UPDATE debt SET ordnum = CONCAT('CG', LPAD(CAST(id AS VARCHAR), 4, '0')) WHERE id = ?", id);
        return id;
    }

    /**
     * GET sup, date, shop, psize (BuyDetailController.listDetail): the lines bought from the
     * supplier that day, {user:{title, phone, manager (shop), sutitle, suphone, suaddress,
     * sumanager}, weight, amount, agfee, bafee, eord:[{id, title, rnum, onum, unit, num, size, cnum,
     * price, afee, count (line amount), isback, memo, isdo, ispay}]}.
     */
    String listBuyDetail(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), sup = integer(p, "sup");
        java.sql.Date day = day(p, "date");
        Map<String, Object> res = db.one("SELECT COALESCE(SUM(cnum), 0) weight, COALESCE(SUM(amount), 0) amount FROM eord"
                + " WHERE shop = ? AND supid = ? AND buytime = ?", shop, sup, day);
        Map<String, Object> fees = db.one("SELECT COALESCE(SUM(agfee), 0) agfee, COALESCE(SUM(bafee), 0) bafee FROM debt"
                + " WHERE shop = ? AND isin = 0 AND userid = ? AND dtime = ?", shop, sup, day);
        for (String k : new String[] {"weight", "amount"}) res.put(k, text(res.get(k)));
        res.put("agfee", text(fees.get("agfee")));
        res.put("bafee", text(fees.get("bafee")));
        res.put("user", db.one("SELECT h.title, h.phone, h.manager, s.title sutitle, s.phone suphone,"
                + " s.address suaddress, s.manager sumanager FROM supplier s JOIN shop h ON h.id = s.shop"
                + " WHERE s.id = ? AND s.shop = ?", sup, shop));
        res.put("eord", db.query("SELECT id, title, rnum, onum, unit, num, size, cnum, price, afee, amount count, isback,"
                + " memo, isdo, ispay FROM eord WHERE shop = ? AND supid = ? AND buytime = ? ORDER BY id LIMIT ?",
                shop, sup, day, psize(p)));
        return json(res);
    }

    /** POST eords = [{buyid, cnum}] (BuyDetail stock button): the confirmed (received) quantities, priced into the bill. */
    String allToStock(Map<String, String> p) throws Exception {
        for (Map<String, String> r : rows(p, "eords")) {
            int id = integer(r, "buyid");
            double cnum = num(r, "cnum");
            db.update("UPDATE eord SET cnum = ?, rnum = ?, amount = price * ? WHERE id = ?", cnum, cnum, cnum, id);
            Map<String, Object> e = db.one("SELECT debtid FROM eord WHERE id = ?", id);
            if (e != null) retotal(((Number) e.get("debtid")).intValue());
        }
        return flag(true, "更新成功");
    }

    /**
     * POST shop (BuyDetail, after confirming): posts the day's stock as the stock screen does
     * (ADStockMana_doTodayStock: tpur is the day's received quantities) and marks the lines of that
     * account day done.
     */
    String doTodayStock(Map<String, String> p) throws Exception {
        String res = new StockMana(db).doTodayStock(p);
        db.update("UPDATE eord SET isdo = 1 WHERE shop = ? AND buytime = ?", integer(p, "shop"), accountDay(integer(p, "shop")));
        return res;
    }

    /**
     * GET sup, shop (BuyPubController.listOrd): the supplier's pre-stored products to order,
     * [{prodid, linkid, title, stock (latest book stock), unit, size, memo, onum (whole number),
     * prosizes:[{id, ishow, ounit}]}].
     */
    String listEordProduct(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        List<Map<String, Object>> rows = db.query("SELECT e.prodid, CAST(e.linkid AS VARCHAR) linkid, d.title,"
                + " COALESCE((SELECT s.tnum FROM stock s WHERE s.shop = e.shop AND s.prodid = e.prodid"
                + " ORDER BY s.stime DESC LIMIT 1), 0) stock, e.unit, e.size, e.memo,"
                + " CAST(CAST(e.onum AS INT) AS VARCHAR) onum FROM preeord e JOIN product d ON d.id = e.prodid"
                + " WHERE e.shop = ? AND e.supid = ? ORDER BY e.id", shop, integer(p, "sup"));
        for (Map<String, Object> r : rows) {
            r.put("stock", text(r.get("stock")));
            r.put("prosizes", db.query("SELECT id, ishow, ounit FROM prosize WHERE prodid = ? ORDER BY id", r.get("prodid")));
        }
        return json(rows);
    }

    /**
     * POST ispre, sup, shop, manaid, date, data = [{prodid, linkid, unit, comm, memo, onum}]
     * (BuyPubController.pubEord): order lines on the supplier's bill of that day; with ispre 1 the
     * quantities, units and sizes are also kept as the pre-stored defaults.
     */
    String saveAllEord(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), sup = integer(p, "sup"), mana = integer(p, "manaid"), pre = integer(p, "ispre");
        java.sql.Date day = day(p, "date");
        int debtid = bill(shop, sup, day, mana);
        List<Map<String, String>> lines = rows(p, "data");
        for (Map<String, String> r : lines) {
            String memo = "-".equals(str(r, "memo")) ? "" : str(r, "memo");
            Map<String, Object> prod = db.one("SELECT title FROM product WHERE id = ?", integer(r, "prodid"));
            db.insert("INSERT INTO eord (shop, debtid, supid, prodid, linkid, title, unit, size, onum, cnum, num, memo,"
                    + " ordtime, buytime, ispre, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    shop, debtid, sup, integer(r, "prodid"), integer(r, "linkid"), prod == null ? "" : prod.get("title"),
                    str(r, "unit"), str(r, "comm"), num(r, "onum"), num(r, "onum"), num(r, "onum"), memo, day, day, pre, mana);
            if (pre == 1) {
                db.update("UPDATE preeord SET onum = ?, unit = ?, size = ?, memo = ? WHERE shop = ? AND supid = ? AND prodid = ?",
                        num(r, "onum"), str(r, "unit"), str(r, "comm"), memo, shop, sup, integer(r, "prodid"));
            }
        }
        return flag(true, "分布成功，共" + lines.size() + "条采购订单");
    }

    /**
     * GET sup, ordtime, shop (EordDetailController.listDetail): an order's lines, {today (1 when
     * the order day is not past), isdo (1 once any line is in stock), eord:[{id, title, onum, rnum,
     * size, unit, memo, isdo}]}.
     */
    String listOrdDetail(Map<String, String> p) throws Exception {
        Object[] args = {integer(p, "shop"), integer(p, "sup"), day(p, "ordtime")};
        Map<String, Object> res = db.one("SELECT CASE WHEN CAST(? AS DATE) >= CURRENT_DATE THEN 1 ELSE 0 END today,"
                + " COALESCE((SELECT MAX(isdo) FROM eord WHERE shop = ? AND supid = ? AND ordtime = ?), 0) isdo",
                args[2], args[0], args[1], args[2]);
        res.put("eord", db.query("SELECT id, title, onum, rnum, size, unit, memo, isdo FROM eord"
                + " WHERE shop = ? AND supid = ? AND ordtime = ? ORDER BY id", args));
        return json(res);
    }

    /** POST eords = [{ordid, onum}] (EordDetailController.allToEdit): new quantities of lines not yet in stock. */
    String allToEditOrd(Map<String, String> p) throws Exception {
        int n = 0;
        for (Map<String, String> r : rows(p, "eords")) {
            double onum = num(r, "onum");
            n += db.update("UPDATE eord SET onum = ?, cnum = ?, num = ?, amount = price * ? WHERE id = ? AND isdo = 0",
                    onum, onum, onum, onum, integer(r, "ordid"));
            Map<String, Object> e = db.one("SELECT debtid FROM eord WHERE id = ?", integer(r, "ordid"));
            if (e != null) retotal(((Number) e.get("debtid")).intValue());
        }
        return flag(true, "已修改" + n + "条订单");
    }

    /** POST ordid, manaid (EordDetailController.delOrd): deletes an order line not yet in stock. */
    String delEord(Map<String, String> p) throws Exception {
        Map<String, Object> e = db.one("SELECT debtid FROM eord WHERE id = ? AND isdo = 0", integer(p, "ordid"));
        if (e == null) return flag(false, "该订单已入库或不存在，不能删除");
        db.update("DELETE FROM eord WHERE id = ?", integer(p, "ordid"));
        retotal(((Number) e.get("debtid")).intValue());
        return flag(true, "删除成功");
    }

    /** POST shop, sup, olddate, newdate (EordDetailController.changeOrdDate): moves the order's open lines to the new day's bill. */
    String changeEOrdDate(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), sup = integer(p, "sup");
        java.sql.Date from = day(p, "olddate"), to = day(p, "newdate");
        List<Map<String, Object>> old = db.query("SELECT DISTINCT debtid FROM eord WHERE shop = ? AND supid = ? AND ordtime = ?"
                + " AND isdo = 0", shop, sup, from);
        if (old.isEmpty()) return flag(false, "没有可更改的订单");
        int debtid = bill(shop, sup, to, 0);
        db.update("UPDATE eord SET ordtime = ?, buytime = ?, debtid = ? WHERE shop = ? AND supid = ? AND ordtime = ? AND isdo = 0",
                to, to, debtid, shop, sup, from);
        retotal(debtid);
        for (Map<String, Object> o : old) retotal(((Number) o.get("debtid")).intValue());
        return flag(true, "订单时间已更改为" + to);
    }

    /**
     * The shop's account day as the app reckons it (CommUtil.getAccountDay): the day in GMT+8, and
     * the next day once past the cutoff hour's first second (cutoff "0": the calendar day).
     */
    java.sql.Date accountDay(int shop) throws Exception {
        String cut = text(db.one("SELECT accountime FROM shop WHERE id = ?", shop).get("accountime"));
        return java.sql.Date.valueOf(StockMana.businessDay(cut.isEmpty() ? 0 : (int) Double.parseDouble(cut)));
    }

    /**
     * POST linkid, sup, shop, manaid, sizeid (prosize id), price, num, unit (BuyTempController.addSale):
     * a temporary purchase line, received at once, on the supplier's bill of the account day
     * (the day listTempPurchase is asked for).
     */
    String saveAnTemp(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), sup = integer(p, "sup"), mana = integer(p, "manaid");
        Map<String, Object> size = db.one("SELECT z.prodid, z.comm, d.title FROM prosize z JOIN product d ON d.id = z.prodid"
                + " WHERE z.id = ?", integer(p, "sizeid"));
        double price = num(p, "price"), n = num(p, "num");
        java.sql.Date day = accountDay(shop);
        int debtid = bill(shop, sup, day, mana);
        db.insert("INSERT INTO eord (shop, debtid, supid, prodid, linkid, sizeid, title, unit, size, onum, rnum, cnum, num,"
                + " price, amount, ordtime, buytime, istemp, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                + " ?, ?, 1, ?)", shop, debtid, sup, size.get("prodid"), integer(p, "linkid"), integer(p, "sizeid"),
                size.get("title"), str(p, "unit"), size.get("comm"), n, n, n, n, price, price * n, day, day, mana);
        retotal(debtid);
        return flag(true, "已添加临时采购：" + size.get("title") + " " + n + str(p, "unit"));
    }

    /** GET sup, shop, from, to (BuyTempController.listLeftBuys): the temporary purchases of those days, [{id, title, num, unit, price, amount, isdo}]. */
    String listTempPurchase(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title, cnum num, unit, price, amount, isdo FROM eord WHERE shop = ? AND supid = ?"
                + " AND istemp = 1 AND buytime >= ? AND buytime <= ? ORDER BY id",
                integer(p, "shop"), integer(p, "sup"), day(p, "from"), day(p, "to")));
    }

    /** POST eords = [{eordid, price, cnum, num}] (BuyTempController.editLeftData): new prices and quantities. */
    String saveAllEdit(Map<String, String> p) throws Exception {
        List<Map<String, String>> lines = rows(p, "eords");
        for (Map<String, String> r : lines) {
            int id = integer(r, "eordid");
            double price = num(r, "price"), cnum = num(r, "cnum");
            db.update("UPDATE eord SET price = ?, cnum = ?, rnum = ?, num = ?, amount = ? WHERE id = ?",
                    price, cnum, cnum, num(r, "num"), price * cnum, id);
            Map<String, Object> e = db.one("SELECT debtid FROM eord WHERE id = ?", id);
            if (e != null) retotal(((Number) e.get("debtid")).intValue());
        }
        return flag(true, "已保存" + lines.size() + "条采购");
    }

    /**
     * POST pids ("3,7"), shop, sup (BuyPubController.savePubProducts): pre-stores the products for
     * the supplier, linking each to the supplier first when it is not; ones already there are kept.
     */
    String savePreEord(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop"), sup = integer(p, "sup"), n = 0;
        for (String pid : str(p, "pids").split(",")) {
            if (pid.isEmpty()) continue;
            int prod = Integer.parseInt(pid.trim());
            if (db.one("SELECT id FROM preeord WHERE shop = ? AND supid = ? AND prodid = ?", shop, sup, prod) != null) continue;
            Map<String, Object> link = db.one("SELECT MIN(id) id FROM link WHERE supid = ? AND prodid = ?", sup, prod);
            Object linkid = link.get("id");
            if (linkid == null) {
                linkid = db.insert("INSERT INTO link (supid, prodid, title, listname, img) SELECT ?, id, title, listname, img"
                        + " FROM product WHERE id = ?", sup, prod);
            }
            db.insert("INSERT INTO preeord (shop, supid, prodid, linkid, unit, size) SELECT ?, ?, id, ?, unit, size"
                    + " FROM product WHERE id = ?", shop, sup, linkid, prod);
            n++;
        }
        return flag(true, "已添加" + n + "种预存商品");
    }

    /** POST ordid (the link id), sup (BuyPubController.delOrd): removes the pre-stored product. */
    String delOrdProd(Map<String, String> p) throws Exception {
        int n = db.update("DELETE FROM preeord WHERE supid = ? AND linkid = ?", integer(p, "sup"), integer(p, "ordid"));
        return flag(n > 0, n > 0 ? "已删除预存商品" : "没有这条预存商品");
    }
}
