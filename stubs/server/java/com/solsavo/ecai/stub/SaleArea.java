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
        handlers.put("ADSaleMana_showOrduser", this::showOrduser);
        handlers.put("ADSaleMana_saveSale", this::saveSale);
        handlers.put("ADSaleMana_saveOrd", this::saveOrd);
        handlers.put("ADSaleMana_listSaleLeft", this::listSaleLeft);
        handlers.put("ADSaleMana_listOrdLeft", this::listOrdLeft);
        handlers.put("ADSaleMana_listOrdDetail", this::listOrdDetail);
        handlers.put("ADSaleMana_findProsize", this::findProsize);
        handlers.put("ADSaleMana_editOrd", this::editOrd);
        handlers.put("ADSaleMana_delOrd", this::delOrd);
        handlers.put("ADSaleMana_buyOrd", this::buyOrd);
        handlers.put("ADSaleMana_doLack", this::doLack);
        handlers.put("ADSaleMana_allBuy", this::allBuy);
        handlers.put("ADSaleMana_saveAllEdit", p -> editLines(p, "probuy"));
        handlers.put("ADSaleMana_saveAllLeftSale", p -> editLines(p, "probuys"));
        handlers.put("ADSaleMana_saveAllLeftOrd", this::saveAllLeftOrd);
        handlers.put("ADSaleMana_delBuy", this::delBuy);
        handlers.put("ADSaleMana_addBasket", p -> basket(p, 1));
        handlers.put("ADSaleMana_backBasket", p -> basket(p, -1));
        handlers.put("ADSaleMana_doBack", this::doBack);
        handlers.put("ADSaleMana_editCasenum", this::editCasenum);
        handlers.put("ADSaleMana_reOrd", this::reOrd);
        handlers.put("ADSaleMana_pubOrdByText", this::pubOrdByText);
        handlers.put("ADSaleMana_listPrice", this::listPrice);
        handlers.put("ADSaleMana_defineAllPrice", this::defineAllPrice);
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

    /** GET userid: a customer's receivers, [{id, name}]. */
    String showOrduser(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name FROM orduser WHERE rid = ? ORDER BY id", integer(p, "userid")));
    }

    /** The customer's sale bill of a day, made when there is none yet; returns its id. */
    int bill(Map<String, Object> customer, java.sql.Date day, int manaid) throws Exception {
        Map<String, Object> d = db.one("SELECT id FROM debt WHERE isin = 1 AND userid = ? AND dtime = ?", customer.get("id"), day);
        if (d != null) return (Integer) d.get("id");
        int id = db.insert("INSERT INTO debt (shop, isin, userid, dtime, manaid) VALUES (?, 1, ?, ?, ?)",
                customer.get("shop"), customer.get("id"), day, manaid);
        db.update("UPDATE debt SET ordnum = CONCAT('XS', LPAD(id, 4, '0')) WHERE id = ?", id);
        return id;
    }

    /**
     * A sale line's amount: the goods at price × quantity, and the shop's deposit (bdeposit,
     * sdeposit) on each big and small basket given with them.
     */
    double amount(Object shop, double price, double num, int big, int small) throws Exception {
        Map<String, Object> s = db.one("SELECT bdeposit, sdeposit FROM shop WHERE id = ?", shop);
        return Math.round((price * num + big * ((Number) s.get("bdeposit")).doubleValue()
                + small * ((Number) s.get("sdeposit")).doubleValue()) * 100) / 100.0;
    }

    /** Adds a sale line's amount (negative to take it off) to its bill. */
    void addToBill(int debtid, double amount) throws Exception {
        db.update("UPDATE debt SET amount = amount + ?, debt = debt + ? WHERE id = ?", amount, amount, debtid);
    }

    /**
     * POST num, casenum, price, unit, ordtime, buytime (sorting day, the bill's day), bnum, snum,
     * userid, sizeid (prosize id), ouser, manaid: a sale line on the customer's bill of that day.
     */
    String saveSale(Map<String, String> p) throws Exception {
        Map<String, Object> c = db.one("SELECT id, shop, memid FROM customer WHERE id = ?", integer(p, "userid"));
        Map<String, Object> z = db.one("SELECT z.prodid, z.salsize, p.title FROM prosize z JOIN product p ON p.id = z.prodid"
                + " WHERE z.id = ?", integer(p, "sizeid"));
        if (c == null || z == null) return flag(false, "客户或商品不存在");
        java.sql.Date day = day(p, "buytime") != null ? day(p, "buytime") : day(p, "ordtime");
        int debtid = bill(c, day, integer(p, "manaid"));
        double amount = amount(c.get("shop"), num(p, "price"), num(p, "num"), integer(p, "bnum"), integer(p, "snum"));
        db.insert("INSERT INTO probuy (shop, debtid, userid, memid, ouser, prodid, sizeid, title, salsize, unit, num, casenum,"
                + " price, curprice, amount, buytime, ordtime, bnum, snum, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                c.get("shop"), debtid, c.get("id"), c.get("memid"), integer(p, "ouser"), z.get("prodid"), integer(p, "sizeid"),
                z.get("title"), z.get("salsize"), str(p, "unit"), num(p, "num"), num(p, "casenum"), num(p, "price"),
                num(p, "price"), amount, day, day(p, "ordtime"), integer(p, "bnum"), integer(p, "snum"), integer(p, "manaid"));
        addToBill(debtid, amount);
        return flag(true, "已添加" + z.get("title") + " " + text(amount) + "元");
    }

    /**
     * POST num, casenum, unit, ordtime, buytime (sorting day, may be empty), userid, sizeid, ouser,
     * shop, manaid: an order line at the size's price.
     */
    String saveOrd(Map<String, String> p) throws Exception {
        Map<String, Object> c = db.one("SELECT id, memid FROM customer WHERE id = ?", integer(p, "userid"));
        Map<String, Object> z = db.one("SELECT z.prodid, z.salsize, z.price, p.title FROM prosize z JOIN product p ON p.id = z.prodid"
                + " WHERE z.id = ?", integer(p, "sizeid"));
        if (c == null || z == null) return flag(false, "客户或商品不存在");
        double price = ((Number) z.get("price")).doubleValue();
        java.sql.Date ordtime = day(p, "ordtime");
        db.insert("INSERT INTO ord (shop, userid, memid, ouser, prodid, sizeid, title, unit, size, num, casenum, price, amount,"
                + " ordtime, suptime, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                integer(p, "shop"), c.get("id"), c.get("memid"), integer(p, "ouser"), z.get("prodid"), integer(p, "sizeid"),
                z.get("title"), str(p, "unit"), z.get("salsize"), num(p, "num"), num(p, "casenum"), price,
                Math.round(price * num(p, "num") * 100) / 100.0, ordtime,
                day(p, "buytime") != null ? day(p, "buytime") : ordtime, integer(p, "manaid"));
        return flag(true, "订单已添加：" + z.get("title") + " " + text(num(p, "num")) + str(p, "unit"));
    }

    /** GET shop, user, ordtime: the customer's order lines of that day, a bare array of SaleLeft. */
    String listOrdLeft(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title, num, unit, price, amount, isdo FROM ord WHERE shop = ? AND userid = ? AND ordtime = ?"
                + " ORDER BY id", integer(p, "shop"), integer(p, "user"), day(p, "ordtime")));
    }

    /**
     * GET userid, buydate (order day), ouser (0 all): {ishow, debtid, close, paynum, title, buys} of
     * the customer's sale lines ordered that day and their bill.
     */
    String listSaleLeft(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM probuy WHERE userid = ? AND COALESCE(ordtime, buytime) = ?",
                integer(p, "userid"), day(p, "buydate")).and("ouser = ?", idOrAll(p, "ouser"));
        List<Map<String, Object>> buys = db.query("SELECT id, title, num, unit, price, amount, debtid" + where + " ORDER BY id", where.args());
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        Map<String, Object> d = buys.isEmpty() ? null
                : db.one("SELECT id, ishow, isclose, debt FROM debt WHERE id = ?", buys.get(buys.size() - 1).get("debtid"));
        res.put("ishow", d == null ? 0 : d.get("ishow"));
        res.put("debtid", d == null ? 0 : d.get("id"));
        res.put("close", d == null ? 0 : d.get("isclose"));
        res.put("paynum", d == null ? 0 : d.get("debt"));
        Map<String, Object> c = db.one("SELECT title FROM customer WHERE id = ?", integer(p, "userid"));
        res.put("title", c == null ? "" : c.get("title"));
        res.put("buys", buys);
        return json(res);
    }

    /**
     * GET user (customer memid), ordtime, shop: {group (receivers), agfee, bafee (the day's bill
     * fees), ords} of the customer's orders of that day; rnum is the quantity to sell, the ordered
     * one until set.
     */
    String listOrdDetail(Map<String, String> p) throws Exception {
        Map<String, Object> c = db.one("SELECT id FROM customer WHERE memid = ? AND shop = ?", integer(p, "user"), integer(p, "shop"));
        int user = c == null ? 0 : (Integer) c.get("id");
        java.sql.Date day = day(p, "ordtime");
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        res.put("group", ((Number) db.one("SELECT COUNT(DISTINCT ouser) n FROM ord WHERE userid = ? AND ordtime = ?", user, day)
                .get("n")).intValue());
        Map<String, Object> d = db.one("SELECT agfee, bafee FROM debt WHERE isin = 1 AND userid = ? AND dtime = ?", user, day);
        res.put("agfee", d == null ? "0" : text(d.get("agfee")));
        res.put("bafee", d == null ? "0" : text(d.get("bafee")));
        res.put("ords", db.query("SELECT o.id, o.title, o.num, o.price, o.unit, o.size, o.sizeid, o.suptime, COALESCE(u.title, '') ouser,"
                + " o.userid, o.isdo, o.amount, o.casenum, o.memo, o.mfee, CASE WHEN o.rnum = 0 THEN o.num ELSE o.rnum END rnum,"
                + " COALESCE((SELECT s.tnum FROM stock s WHERE s.prodid = o.prodid AND s.stime = o.ordtime), 0) stock"
                + " FROM ord o LEFT JOIN orduser u ON u.id = o.ouser WHERE o.userid = ? AND o.ordtime = ? ORDER BY o.ouser, o.id"
                + " LIMIT ? OFFSET ?", user, day, psize(p), offset(p)));
        return json(res);
    }

    /** GET ordid: the sale sizes of the order's product, [{id, salsize, price, unit}]. */
    String findProsize(Map<String, String> p) throws Exception {
        return json(db.query("SELECT z.id, z.salsize, z.price, z.unit FROM prosize z JOIN ord o ON o.prodid = z.prodid"
                + " WHERE o.id = ? AND z.ishow = 1 ORDER BY z.id", integer(p, "ordid")));
    }

    /** POST ordid, manaid, ouid, sizeid, price, num: changes an order line not yet sold. */
    String editOrd(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE ord SET ouser = ?, sizeid = ?, size = COALESCE((SELECT salsize FROM prosize WHERE id = ?), size),"
                + " unit = COALESCE((SELECT unit FROM prosize WHERE id = ?), unit), price = ?, num = ?, amount = ROUND(? * ?, 2)"
                + " WHERE id = ? AND isdo = 0", integer(p, "ouid"), integer(p, "sizeid"), integer(p, "sizeid"), integer(p, "sizeid"),
                num(p, "price"), num(p, "num"), num(p, "price"), num(p, "num"), integer(p, "ordid"));
        return flag(n == 1, n == 1 ? "订单已修改" : "订单已开单或不存在");
    }

    /** POST ordid, manaid: deletes an order line not yet sold. */
    String delOrd(Map<String, String> p) throws Exception {
        int n = db.update("DELETE FROM ord WHERE id = ? AND isdo = 0", integer(p, "ordid"));
        return flag(n == 1, n == 1 ? "订单已删除" : "订单已开单或不存在");
    }

    /** POST ordid, manaid: marks an order line as lacking. */
    String doLack(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE ord SET islack = 1 WHERE id = ? AND isdo = 0", integer(p, "ordid"));
        return flag(n == 1, n == 1 ? "已标记缺货" : "订单已开单或不存在");
    }

    /**
     * Turns an order line into a sale line on the bill of its sorting day, of the size given (the
     * order's when empty); false when it is sold already.
     */
    boolean sell(int ordid, int ouser, double price, double num, double casenum, String size, double mfee, int manaid) throws Exception {
        Map<String, Object> o = db.one("SELECT o.*, z.salsize FROM ord o LEFT JOIN prosize z ON z.id = o.sizeid WHERE o.id = ? AND o.isdo = 0", ordid);
        if (o == null) return false;
        Map<String, Object> c = db.one("SELECT id, shop, memid FROM customer WHERE id = ?", o.get("userid"));
        java.sql.Date day = java.sql.Date.valueOf((String) o.get("suptime"));
        int debtid = bill(c, day, manaid);
        double amount = Math.round(price * num * 100) / 100.0;
        db.insert("INSERT INTO probuy (shop, debtid, userid, memid, ouser, ordid, prodid, sizeid, title, salsize, unit, num, casenum,"
                + " price, curprice, amount, mfee, buytime, ordtime, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                c.get("shop"), debtid, c.get("id"), c.get("memid"), ouser, ordid, o.get("prodid"), o.get("sizeid"), o.get("title"),
                !size.isEmpty() ? size : o.get("salsize") == null ? o.get("size") : o.get("salsize"),
                o.get("unit"), num, casenum, price, price, amount, mfee, day, java.sql.Date.valueOf((String) o.get("ordtime")), manaid);
        addToBill(debtid, amount);
        db.update("UPDATE ord SET isdo = 1, rnum = ?, price = ?, ouser = ?, mfee = ? WHERE id = ?", num, price, ouser, mfee, ordid);
        return true;
    }

    /** POST ordid, manaid, ouid, price, num: sells an order line. */
    String buyOrd(Map<String, String> p) throws Exception {
        Map<String, Object> o = db.one("SELECT casenum FROM ord WHERE id = ?", integer(p, "ordid"));
        boolean ok = o != null && sell(integer(p, "ordid"), integer(p, "ouid"), num(p, "price"), num(p, "num"),
                ((Number) o.get("casenum")).doubleValue(), "", 0, integer(p, "manaid"));
        return flag(ok, ok ? "已开单" : "订单已开单或不存在");
    }

    /**
     * POST ords ([{'ordid','casenum','size','cnum','mfee','price'}], single-quoted), agfee, bafee,
     * manaid: sells each order line not yet sold with the quantity cnum and the size given, and puts
     * the fees on the bill.
     */
    String allBuy(Map<String, String> p) throws Exception {
        List<Map<String, String>> ords = new com.google.gson.Gson().fromJson(str(p, "ords"),
                new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() { }.getType());
        int done = 0;
        Object debtid = null;
        for (Map<String, String> o : ords) {
            Map<String, Object> row = db.one("SELECT ouser FROM ord WHERE id = ?", integer(o, "ordid"));
            if (row != null && sell(integer(o, "ordid"), (Integer) row.get("ouser"), num(o, "price"), num(o, "cnum"),
                    num(o, "casenum"), str(o, "size"), num(o, "mfee"), integer(p, "manaid"))) {
                done++;
            }
            Map<String, Object> b = db.one("SELECT debtid FROM probuy WHERE ordid = ?", integer(o, "ordid"));
            if (b != null) debtid = b.get("debtid");
        }
        if (debtid != null) {
            db.update("UPDATE debt SET agfee = ?, bafee = ? WHERE id = ?", num(p, "agfee"), num(p, "bafee"), debtid);
        }
        return flag(done > 0, done > 0 ? "已开单" + done + "项" : "没有可开单的订单");
    }

    /** A single-quoted list of rows as the app builds it: [{'buyid':'7','num':'3.0'}]. */
    static List<Map<String, String>> rows(String list) {
        return new com.google.gson.Gson().fromJson(list.isEmpty() ? "[]" : list,
                new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() { }.getType());
    }

    /** Sets a bill's total to the sum of its lines; what is owed follows. */
    void total(Object debtid) throws Exception {
        db.update("UPDATE debt SET amount = (SELECT COALESCE(SUM(amount), 0) FROM probuy WHERE debtid = ?),"
                + " debt = (SELECT COALESCE(SUM(amount), 0) FROM probuy WHERE debtid = ?) - camount - salyh WHERE id = ?",
                debtid, debtid, debtid);
    }

    /**
     * POST probuy (saveAllEdit, with memo) or probuys (saveAllLeftSale): [{'buyid','price','num'
     * (,'memo')}]; sets each line's price and quantity, its amount with its baskets' deposit, and
     * the bills' totals.
     */
    String editLines(Map<String, String> p, String key) throws Exception {
        java.util.Set<Object> bills = new java.util.HashSet<>();
        for (Map<String, String> r : rows(str(p, key))) {
            Map<String, Object> b = db.one("SELECT shop, debtid, memo, bnum, snum FROM probuy WHERE id = ?", integer(r, "buyid"));
            if (b == null) continue;
            db.update("UPDATE probuy SET price = ?, curprice = ?, num = ?, amount = ?, memo = ? WHERE id = ?",
                    num(r, "price"), num(r, "price"), num(r, "num"),
                    amount(b.get("shop"), num(r, "price"), num(r, "num"), (Integer) b.get("bnum"), (Integer) b.get("snum")),
                    r.containsKey("memo") ? str(r, "memo") : b.get("memo"), integer(r, "buyid"));
            bills.add(b.get("debtid"));
        }
        for (Object debtid : bills) total(debtid);
        return flag(true, "保存成功");
    }

    /** POST ords: [{'ordid','num'}]; sets the quantities of order lines not yet sold. */
    String saveAllLeftOrd(Map<String, String> p) throws Exception {
        int n = 0;
        for (Map<String, String> r : rows(str(p, "ords"))) {
            n += db.update("UPDATE ord SET num = ?, amount = ROUND(price * ?, 2) WHERE id = ? AND isdo = 0",
                    num(r, "num"), num(r, "num"), integer(r, "ordid"));
        }
        return flag(true, "已保存" + n + "项");
    }

    /** A sale line with its bill's state, or null. */
    Map<String, Object> line(Map<String, String> p) throws Exception {
        return db.one("SELECT b.*, d.isclose FROM probuy b LEFT JOIN debt d ON d.id = b.debtid WHERE b.id = ?", integer(p, "saleid"));
    }

    /** POST saleid, manaid: deletes a sale line of an open bill. */
    String delBuy(Map<String, String> p) throws Exception {
        Map<String, Object> b = line(p);
        if (b == null) return flag(false, "销售记录不存在");
        if (Integer.valueOf(1).equals(b.get("isclose"))) return flag(false, "账单已结清，不能删除");
        db.update("DELETE FROM probuy WHERE id = ?", b.get("id"));
        total(b.get("debtid"));
        return flag(true, "已删除");
    }

    /**
     * POST saleid, bnum, snum (+ memo): adds (sign 1) or takes back (-1) big and small baskets on a
     * line, whose amount follows.
     */
    String basket(Map<String, String> p, int sign) throws Exception {
        Map<String, Object> b = line(p);
        if (b == null) return flag(false, "销售记录不存在");
        int big = sign * integer(p, "bnum"), small = sign * integer(p, "snum");
        if ((Integer) b.get("bnum") + big < 0 || (Integer) b.get("snum") + small < 0) return flag(false, "退筐数不能多于已加筐数");
        double amount = amount(b.get("shop"), ((Number) b.get("price")).doubleValue(), ((Number) b.get("num")).doubleValue(),
                (Integer) b.get("bnum") + big, (Integer) b.get("snum") + small);
        db.update("UPDATE probuy SET bnum = bnum + ?, snum = snum + ?, amount = ?, memo = ? WHERE id = ?",
                big, small, amount, sign < 0 && !str(p, "memo").isEmpty() ? str(p, "memo") : b.get("memo"), b.get("id"));
        total(b.get("debtid"));
        return flag(true, sign > 0 ? "已加入每筐称重" : "已退出每筐称重");
    }

    /** POST saleid, price, num, memo: goods of a line returned to the warehouse, a negative line on its bill. */
    String doBack(Map<String, String> p) throws Exception {
        Map<String, Object> b = line(p);
        if (b == null) return flag(false, "销售记录不存在");
        double amount = -Math.round(num(p, "price") * num(p, "num") * 100) / 100.0;
        db.insert("INSERT INTO probuy (shop, debtid, userid, memid, ouser, prodid, sizeid, title, salsize, unit, num, price, curprice,"
                + " amount, memo, buytime, ordtime, isback, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?)",
                b.get("shop"), b.get("debtid"), b.get("userid"), b.get("memid"), b.get("ouser"), b.get("prodid"), b.get("sizeid"),
                b.get("title"), b.get("salsize"), b.get("unit"), -num(p, "num"), num(p, "price"), num(p, "price"), amount,
                str(p, "memo"), java.sql.Date.valueOf((String) b.get("buytime")),
                b.get("ordtime") == null ? null : java.sql.Date.valueOf((String) b.get("ordtime")), integer(p, "manaid"));
        total(b.get("debtid"));
        return flag(true, "已退货");
    }

    /** POST buyid, casenum. */
    String editCasenum(Map<String, String> p) throws Exception {
        int n = db.update("UPDATE probuy SET casenum = ? WHERE id = ?", num(p, "casenum"), integer(p, "buyid"));
        return flag(n == 1, n == 1 ? "件数已修改" : "销售记录不存在");
    }

    /** POST ordtime, userid, ouser (0 all): the customer's order lines of its last earlier order day, again on ordtime. */
    String reOrd(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM ord WHERE userid = ?", integer(p, "userid")).and("ouser = ?", idOrAll(p, "ouser"));
        Map<String, Object> last = db.one("SELECT MAX(ordtime) d" + where + " AND ordtime < ?", where.args(day(p, "ordtime")));
        if (last == null || last.get("d") == null) return flag(false, "没有以前的订单");
        java.sql.Date day = day(p, "ordtime");
        List<Object> args = new java.util.ArrayList<>(List.of(day, day));
        args.addAll(java.util.Arrays.asList(where.args(java.sql.Date.valueOf((String) last.get("d")))));
        int n = db.update("INSERT INTO ord (shop, userid, memid, ouser, prodid, sizeid, title, unit, size, num, casenum, price, amount,"
                + " memo, ordtime, suptime, manaid) SELECT shop, userid, memid, ouser, prodid, sizeid, title, unit, size, num, casenum,"
                + " price, amount, memo, ?, ?, manaid" + where + " AND ordtime = ?", args.toArray());
        return flag(true, "已按" + last.get("d") + "的订单下单" + n + "项");
    }

    /**
     * POST ordtime, userid, ouser, content: one order line per text line "品名 数量[单位]", the size
     * whose unit is named (else the product's first) at its price; unknown names are reported.
     */
    String pubOrdByText(Map<String, String> p) throws Exception {
        Map<String, Object> c = db.one("SELECT id, shop, memid FROM customer WHERE id = ?", integer(p, "userid"));
        if (c == null) return flag(false, "客户不存在");
        java.util.regex.Pattern item = java.util.regex.Pattern.compile("^\\s*(\\S+?)\\s*([0-9]+(?:\\.[0-9]+)?)\\s*(\\S*)\\s*$");
        int n = 0;
        List<String> unknown = new java.util.ArrayList<>();
        for (String text : str(p, "content").split("[\\r\\n,，;；]+")) {
            if (text.isBlank()) continue;
            java.util.regex.Matcher m = item.matcher(text);
            Map<String, Object> z = !m.matches() ? null : db.one("SELECT z.id, z.prodid, z.salsize, z.unit, z.price, p.title"
                    + " FROM prosize z JOIN product p ON p.id = z.prodid WHERE p.shop = ? AND (p.title = ? OR p.listname = ?)"
                    + " AND z.ishow = 1 ORDER BY CASE WHEN z.unit = ? THEN 0 ELSE 1 END, z.id LIMIT 1",
                    c.get("shop"), m.group(1), m.group(1), m.group(3));
            if (z == null) {
                unknown.add(text.trim());
                continue;
            }
            double qty = Double.parseDouble(m.group(2)), price = ((Number) z.get("price")).doubleValue();
            db.insert("INSERT INTO ord (shop, userid, memid, ouser, prodid, sizeid, title, unit, size, num, casenum, price, amount,"
                    + " ordtime, suptime, manaid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?, ?, 0)",
                    c.get("shop"), c.get("id"), c.get("memid"), integer(p, "ouser"), z.get("prodid"), z.get("id"), z.get("title"),
                    z.get("unit"), z.get("salsize"), qty, price, Math.round(price * qty * 100) / 100.0, day(p, "ordtime"), day(p, "ordtime"));
            n++;
        }
        return flag(n > 0, "已下单" + n + "项" + (unknown.isEmpty() ? "" : "，未识别：" + String.join("、", unknown)));
    }

    /**
     * GET style (0 all), shop, sup (0 all): the price sheet of the products on sale, yesterday's and
     * today's prices per size kind (zj/zjd whole, bzj/bzd small pack, szj bulk), today's stock and
     * today's purchase price.
     */
    String listPrice(Map<String, String> p) throws Exception {
        Db.Sql where = new Db.Sql(" FROM product p LEFT JOIN prodprice y ON y.prodid = p.id AND y.pdate = DATEADD(DAY, -1, CURRENT_DATE)"
                + " LEFT JOIN prodprice t ON t.prodid = p.id AND t.pdate = CURRENT_DATE WHERE p.shop = ? AND p.isup = 1", integer(p, "shop"))
                .and("p.styleid = ?", idOrAll(p, "style"))
                .and("p.id IN (SELECT prodid FROM link WHERE supid = ?)", idOrAll(p, "sup"));
        return json(db.query("SELECT p.id prodid, p.title, (SELECT GROUP_CONCAT(salsize SEPARATOR ',') FROM prosize WHERE prodid = p.id"
                + " AND ishow = 1) salsize, COALESCE((SELECT tnum FROM stock WHERE prodid = p.id AND stime = CURRENT_DATE), 0) tstock,"
                + " COALESCE((SELECT MAX(price) FROM eord WHERE prodid = p.id AND buytime = DATEADD(DAY, -1, CURRENT_DATE)), 0) yprice,"
                + " COALESCE((SELECT MAX(price) FROM eord WHERE prodid = p.id AND buytime = CURRENT_DATE), 0) tprice,"
                + " COALESCE(y.zj, 0) yzjj, COALESCE(y.zjd, 0) yzjd, COALESCE(y.bzj, 0) ybzj, COALESCE(y.bzd, 0) ybzd, COALESCE(y.szj, 0) yszj,"
                + " COALESCE(t.zj, 0) tzjj, COALESCE(t.zjd, 0) tzjd, COALESCE(t.bzj, 0) tbzj, COALESCE(t.bzd, 0) tbzd, COALESCE(t.szj, 0) tszj"
                + where + " ORDER BY p.shownum, p.id", where.args()));
    }

    /**
     * POST prices: [{'prodid','zj','zjd','xb','xbd','sz'}]; today's prices of each product, also set
     * on its sizes of that kind (prosize.sizeid 1..5) where given.
     */
    String defineAllPrice(Map<String, String> p) throws Exception {
        String[] kinds = {"zj", "zjd", "xb", "xbd", "sz"};
        int n = 0;
        for (Map<String, String> r : rows(str(p, "prices"))) {
            Map<String, Object> prod = db.one("SELECT shop FROM product WHERE id = ?", integer(r, "prodid"));
            if (prod == null) continue;
            db.update("DELETE FROM prodprice WHERE prodid = ? AND pdate = CURRENT_DATE", integer(r, "prodid"));
            db.insert("INSERT INTO prodprice (shop, prodid, pdate, zj, zjd, bzj, bzd, szj) VALUES (?, ?, CURRENT_DATE, ?, ?, ?, ?, ?)",
                    prod.get("shop"), integer(r, "prodid"), num(r, "zj"), num(r, "zjd"), num(r, "xb"), num(r, "xbd"), num(r, "sz"));
            for (int k = 0; k < kinds.length; k++) {
                if (num(r, kinds[k]) > 0) {
                    db.update("UPDATE prosize SET price = ? WHERE prodid = ? AND sizeid = ?", num(r, kinds[k]), integer(r, "prodid"), k + 1);
                }
            }
            n++;
        }
        return flag(true, "已保存" + n + "个商品的价格");
    }

    /**
     * POST wx, zfb, xj, qt (discount on a sale bill), date, close, myid (debt id), manaid, shop: pays
     * the bill, writes a pay row and closes the bill when asked or when nothing is owed. Closing
     * writes off what is still owed as discount, on the bill and on its pay row, so the bill owes 0.
     */
    String payDebt(Map<String, String> p) throws Exception {
        Map<String, Object> d = db.one("SELECT d.isin, d.userid, d.dtime, d.debt, CASE WHEN d.isin = 1"
                + " THEN (SELECT title FROM customer WHERE id = d.userid) ELSE (SELECT title FROM supplier WHERE id = d.userid)"
                + " END name FROM debt d WHERE d.id = ? AND d.shop = ?", integer(p, "myid"), integer(p, "shop"));
        if (d == null) return flag(false, "账单不存在");
        double wx = num(p, "wx"), zfb = num(p, "zfb"), xj = num(p, "xj"), qt = num(p, "qt");
        double sum = wx + zfb + xj + qt;
        boolean close = "true".equals(str(p, "close"));
        if (close) {
            double rest = Math.max(0, Math.round((((Number) d.get("debt")).doubleValue() - sum) * 100) / 100.0);
            qt += rest;
            sum += rest;
        }
        db.update("UPDATE debt SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, camount = camount + ?, salyh = salyh + ?,"
                + " debt = debt - ?, isclose = CASE WHEN ? OR debt - ? <= 0 THEN 1 ELSE isclose END WHERE id = ?",
                wx, zfb, xj, wx + zfb + xj, qt, sum, close, sum, integer(p, "myid"));
        db.insert("INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, zfb, xj, qt, debt, manaid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", integer(p, "shop"), integer(p, "myid"), d.get("isin"),
                d.get("userid"), d.get("name"), java.sql.Date.valueOf((String) d.get("dtime")), wx, zfb, xj, qt, sum,
                integer(p, "manaid"));
        return flag(true, Integer.valueOf(1).equals(d.get("isin")) ? "收款成功" : "付款成功");
    }
}
