package com.solsavo.ecai.stub;

import java.util.Map;

/**
 * Traceability: ADProductMana_* trace and certificate endpoints and ADShopMana_*checkcorp*. A
 * trace follows goods from the purchase lines (eord) into the sale lines (probuy): a sale line
 * came from the shop's latest purchase of the same product received on or before its day.
 * Customers and suppliers are named by their member id (memid), so one id tells which it is.
 */
final class TraceArea extends Mana {

    TraceArea(Db db) {
        super(db);
    }

    /** Joins the purchase a sale line b came from as e (none: nulls). */
    static final String SOURCE = " LEFT JOIN eord e ON e.id = (SELECT x.id FROM eord x WHERE x.shop = b.shop"
            + " AND x.prodid = b.prodid AND x.buytime <= b.buytime ORDER BY x.buytime DESC, x.id DESC LIMIT 1)";

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADProductMana_listUser", this::listUser);
        handlers.put("ADProductMana_listCheckProduct", this::listCheckProduct);
        handlers.put("ADProductMana_listTrace", this::listTrace);
        handlers.put("ADProductMana_showProdCert", this::showProdCert);
        handlers.put("ADProductMana_showInfoUser", this::showInfoUser);
        handlers.put("ADProductMana_listUserCert", this::listUserCert);
        handlers.put("ADProductMana_goCheckInfo", this::goCheckInfo);
        handlers.put("ADShopMana_listCheckcorp", this::listCheckcorp);
        handlers.put("ADShopMana_findCheckcorp", this::findCheckcorp);
        handlers.put("ADShopMana_saveCheckcorp", this::saveCheckcorp);
        handlers.put("ADShopMana_editCheckcorp", this::editCheckcorp);
        handlers.put("ADShopMana_saveCheckCorpBitmap", this::saveCheckCorpBitmap);
    }

    /** GET shop, isuser (1 customers, 0 suppliers): [{id (memid), name}] of the shown ones. */
    String listUser(Map<String, String> p) throws Exception {
        String table = integer(p, "isuser") == 1 ? "customer" : "supplier";
        return json(db.query("SELECT memid id, title name, memid FROM " + table
                + " WHERE shop = ? AND ishow = 1 ORDER BY sort, id", integer(p, "shop")));
    }

    /** GET shop: [{id, name}] of the shop's products. */
    String listCheckProduct(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title name FROM product WHERE shop = ? ORDER BY styleid, shownum, id",
                integer(p, "shop")));
    }

    /**
     * GET shop, queryid, byshop, buytime ("" all days). byshop 1: the products a customer bought or
     * a supplier delivered; byshop 0: the suppliers and then the customers of a product, by day.
     * Each row's id is the purchase line it traces to (0: none), its batch that purchase's batch.
     */
    String listTrace(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        int id = integer(p, "queryid");
        java.sql.Date day = day(p, "buytime");
        if (integer(p, "byshop") == 0) {
            Db.Sql bought = new Db.Sql("SELECT e.id, s.title, e.num, e.unit, e.buytime, e.batch, 0 side"
                    + " FROM eord e JOIN supplier s ON s.id = e.supid"
                    + " WHERE e.buytime IS NOT NULL AND e.shop = ? AND e.prodid = ?",
                    shop, id).and("e.buytime = ?", day);
            Db.Sql sold = new Db.Sql("SELECT COALESCE(e.id, 0), c.title, b.num, b.unit, b.buytime,"
                    + " COALESCE(e.batch, ''), 1 FROM probuy b JOIN customer c ON c.id = b.userid" + SOURCE
                    + " WHERE b.isdel = 0 AND b.shop = ? AND b.prodid = ?", shop, id).and("b.buytime = ?", day);
            Object[] args = new Db.Sql("", bought.args()).args(sold.args());
            return json(db.query(bought + " UNION ALL " + sold + " ORDER BY buytime, side, title", args));
        }
        if (db.one("SELECT id FROM customer WHERE shop = ? AND memid = ?", shop, id) != null) {
            Db.Sql sold = new Db.Sql("SELECT COALESCE(e.id, 0) id, b.title, b.num, b.unit, b.buytime,"
                    + " COALESCE(e.batch, '') batch FROM probuy b JOIN customer c ON c.id = b.userid" + SOURCE
                    + " WHERE b.isdel = 0 AND b.shop = ? AND c.memid = ?", shop, id).and("b.buytime = ?", day);
            return json(db.query(sold + " ORDER BY b.buytime, b.id", sold.args()));
        }
        Db.Sql bought = new Db.Sql("SELECT e.id, e.title, e.num, e.unit, e.buytime, e.batch FROM eord e"
                + " JOIN supplier s ON s.id = e.supid WHERE e.buytime IS NOT NULL AND e.shop = ? AND s.memid = ?",
                shop, id).and("e.buytime = ?", day);
        return json(db.query(bought + " ORDER BY e.buytime, e.id", bought.args()));
    }

    /**
     * GET buyid (a purchase line): its product and supplier, the product's latest inspection
     * report (left out when there is none), the shop as the seller, and the sales it supplied.
     */
    String showProdCert(Map<String, String> p) throws Exception {
        int buyid = integer(p, "buyid");
        Map<String, Object> product = db.one("SELECT p.title, e.batch memo, e.buytime, e.size salsize,"
                + " CONCAT(e.num, e.unit) num, CASE WHEN p.storeway = 1 THEN '冷冻' ELSE '常温' END storeway,"
                + " CONCAT(p.exday, '天') exday, s.title orishop, p.bcode, e.shop, e.prodid FROM eord e"
                + " JOIN product p ON p.id = e.prodid JOIN supplier s ON s.id = e.supid WHERE e.id = ?", buyid);
        if (product == null) {
            return json(null);
        }
        Object shop = product.remove("shop");
        Object prodid = product.remove("prodid");
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        res.put("product", product);
        Map<String, Object> check = db.one("SELECT k.title main, k.manager, k.phone, k.address, c.cno, c.channel,"
                + " c.title, c.item, c.way, c.obj, c.ophone, c.oaddress, c.num, c.state, c.rate, c.result, c.rtime,"
                + " c.ctime, s.market FROM pcheck c JOIN checkcorp k ON k.id = c.corpid JOIN shop s ON s.id = c.shop"
                + " WHERE c.shop = ? AND c.prodid = ? ORDER BY c.id DESC LIMIT 1", shop, prodid);
        if (check != null) {
            res.put("pcheck", check);
        }
        res.put("shop", db.one("SELECT uno, actitle title, address, manager, phone, certimg FROM shop WHERE id = ?",
                shop));
        res.put("sale", db.query("SELECT COALESCE(d.ordnum, '') ordnum, c.title \"user\", c.id userid,"
                + " CONCAT(b.num, b.unit) num, c.manager contact FROM probuy b JOIN customer c ON c.id = b.userid"
                + " LEFT JOIN debt d ON d.id = b.debtid" + SOURCE.replace("LEFT JOIN", "JOIN")
                + " WHERE b.isdel = 0 AND e.id = ? ORDER BY b.buytime, b.id", buyid));
        return json(res);
    }

    /** GET userid: a buyer's licence details. */
    String showInfoUser(Map<String, String> p) throws Exception {
        return json(db.one("SELECT uno, actitle title, address, manager, phone, certimg FROM customer WHERE id = ?",
                integer(p, "userid")));
    }

    /** A party as the proof shows it: licence name, contact, and its trading name as "myShop". */
    static final String PARTY = "SELECT actitle, manager, address, phone, title, manager contact";

    /**
     * GET qid, buytime ("" all days), acctime, byshop: a trace proof (a sale bill with the source of
     * each line) and its QR code. byshop 1: a customer's purchases from the shop, or a supplier's
     * deliveries to it (qid a memid); byshop 0: the purchases of product qid, the shop as buyer.
     * Each line's id is its purchase line (0: none).
     */
    String listUserCert(Map<String, String> p) throws Exception {
        int id = integer(p, "qid");
        java.sql.Date day = day(p, "buytime");
        Map<String, Object> customer = db.one("SELECT id, shop FROM customer WHERE memid = ?", id);
        Map<String, Object> supplier = db.one("SELECT id, shop, title FROM supplier WHERE memid = ?", id);
        Map<String, Object> product = db.one("SELECT id, shop FROM product WHERE id = ?", id);
        Map<String, Object> of = integer(p, "byshop") == 0 ? product : customer != null ? customer : supplier;
        if (of == null) {
            return json(null);
        }
        Object shop = of.get("shop");
        Map<String, Object> seller = db.one("SELECT title FROM shop WHERE id = ?", shop);
        Map<String, Object> buyer = db.one(PARTY + " FROM shop WHERE id = ?", shop);
        Db.Sql lines;
        if (of == customer) {
            buyer = db.one(PARTY + " FROM customer WHERE id = ?", customer.get("id"));
            lines = new Db.Sql("SELECT COALESCE(e.id, 0) id, b.title, COALESCE(s.title, '') orishop,"
                    + " CAST(b.num AS VARCHAR) num, b.unit, b.buytime, b.id line FROM probuy b" + SOURCE
                    + " LEFT JOIN supplier s ON s.id = e.supid WHERE b.isdel = 0 AND b.userid = ?", customer.get("id"))
                    .and("b.buytime = ?", day);
        } else {
            if (of == supplier) {
                seller = supplier;
            }
            lines = new Db.Sql("SELECT e.id, e.title, s.title orishop, CAST(e.num AS VARCHAR) num, e.unit, e.buytime,"
                    + " e.id line FROM eord e JOIN supplier s ON s.id = e.supid"
                    + " WHERE e.buytime IS NOT NULL AND e.shop = ?", shop)
                    .and(of == supplier ? "e.supid = ?" : "e.prodid = ?", of.get("id")).and("e.buytime = ?", day);
        }
        buyer.put("sutitle", seller.get("title"));
        buyer.put("myShop", Map.of("title", buyer.remove("title"), "contact", buyer.remove("contact"),
                "address", buyer.get("address"), "phone", buyer.get("phone")));
        Map<String, Object> res = new java.util.LinkedHashMap<>();
        res.put("user", buyer);
        res.put("btime", str(p, "buytime"));
        res.put("probuy", db.query(lines + " ORDER BY 6, 7", lines.args()));
        res.put("qcode", qrCode("ADProductMana_listUserCert?qid=" + id + "&buytime=" + str(p, "buytime")
                + "&byshop=" + integer(p, "byshop")));
        return json(res);
    }

    /** GET bid (a purchase line): {image} a QR code of where its certificate and check report are. */
    String goCheckInfo(Map<String, String> p) throws Exception {
        return json(Map.of("image", qrCode("ADProductMana_showProdCert?buyid=" + integer(p, "bid"))));
    }

    /** A QR code of the text, as a bare base64 JPEG. */
    static String qrCode(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
                com.google.zxing.BarcodeFormat.QR_CODE, 200, 200,
                Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The inspection company columns the app reads. */
    static final String CORP = "SELECT id, title, uno, manager, phone, address, logo, mark FROM checkcorp";

    /** GET shop: the shop's inspection companies. */
    String listCheckcorp(Map<String, String> p) throws Exception {
        return json(db.query(CORP + " WHERE shop = ? ORDER BY id", integer(p, "shop")));
    }

    /** GET corpid: one inspection company. */
    String findCheckcorp(Map<String, String> p) throws Exception {
        return json(db.one(CORP + " WHERE id = ?", integer(p, "corpid")));
    }

    /** POST shop, title, uno, address, manager, phone, logo, mark ("1": attach the staged image). */
    String saveCheckcorp(Map<String, String> p) throws Exception {
        int shop = integer(p, "shop");
        int id = db.insert("INSERT INTO checkcorp (shop, title, uno, address, manager, phone)"
                + " VALUES (?, ?, ?, ?, ?, ?)",
                shop, str(p, "title"), str(p, "uno"), str(p, "address"), str(p, "manager"), str(p, "phone"));
        attachStaged(p, shop, id);
        return flag(true, "保存成功");
    }

    /** POST corpid, title, uno, address, manager, phone, logo, mark (as saveCheckcorp). */
    String editCheckcorp(Map<String, String> p) throws Exception {
        int id = integer(p, "corpid");
        Map<String, Object> corp = db.one("SELECT shop FROM checkcorp WHERE id = ?", id);
        if (corp == null) {
            return flag(false, "没有这个检测机构");
        }
        db.update("UPDATE checkcorp SET title = ?, uno = ?, address = ?, manager = ?, phone = ? WHERE id = ?",
                str(p, "title"), str(p, "uno"), str(p, "address"), str(p, "manager"), str(p, "phone"), id);
        attachStaged(p, (Integer) corp.get("shop"), id);
        return flag(true, "修改成功");
    }

    /**
     * POST img (base64; the mark PNG, the logo JPEG), ismark, shop. It names no company, so the
     * image waits under the shop until the next saveCheckcorp or editCheckcorp takes it.
     */
    String saveCheckCorpBitmap(Map<String, String> p) throws Exception {
        byte[] img = java.util.Base64.getDecoder().decode(str(p, "img"));
        db.update("MERGE INTO image (path, data) KEY (path) VALUES (?, ?)",
                staged(integer(p, "shop"), integer(p, "ismark") == 1), img);
        return flag(true, "上传成功");
    }

    private static String staged(int shop, boolean mark) {
        return "img/corp/new" + shop + (mark ? "mark.png" : "logo.jpg");
    }

    /** Moves the shop's staged logo and mark ("1" in the request) to the company. */
    private void attachStaged(Map<String, String> p, int shop, int id) throws Exception {
        for (String kind : new String[] {"logo", "mark"}) {
            String from = staged(shop, kind.equals("mark"));
            if (!str(p, kind).equals("1") || db.one("SELECT path FROM image WHERE path = ?", from) == null) {
                continue;
            }
            String to = "img/corp/" + kind + id + (kind.equals("mark") ? ".png" : ".jpg");
            db.update("DELETE FROM image WHERE path = ?", to);
            db.update("UPDATE image SET path = ? WHERE path = ?", to, from);
            db.update("UPDATE checkcorp SET " + kind + " = ? WHERE id = ?", to, id);
        }
    }
}
