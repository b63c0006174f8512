package com.solsavo.ecai.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** ADShopMana_*: login, shop profile and parameters, workers, notes, check-corps. */
final class ShopMana extends Mana {

    ShopMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADShopMana_userLogin", this::userLogin);
        handlers.put("ADShopMana_listLogStyle", this::listLogStyle);
        handlers.put("ADShopMana_listNotes", this::listNotes);
        handlers.put("ADShopMana_listWorker", this::listWorker);
        handlers.put("ADShopMana_findWorker", this::findWorker);
        handlers.put("ADShopMana_newWorker", this::newWorker);
        handlers.put("ADShopMana_editWorker", this::editWorker);
        handlers.put("ADShopMana_findParam", this::findParam);
        handlers.put("ADShopMana_editParam", this::editParam);
        handlers.put("ADShopMana_findShop", this::findShop);
        handlers.put("ADShopMana_editShop", this::editShop);
        handlers.put("ADShopMana_saveBitmap", this::saveBitmap);
    }

    /**
     * POST account, pwd (LoginController.goLogin). A wrong pair answers shopid "0"; a frozen
     * manager isfrozen "1"; otherwise the shop and manager fields, all as strings.
     */
    String userLogin(Map<String, String> p) throws Exception {
        Map<String, Object> row = db.one("SELECT m.id manaid, m.isuper, m.isfrozen, s.id shopid, s.title, s.gross,"
                + " s.sgross, s.gcost, s.sgcost, s.bcoin, s.accountime FROM manager m JOIN shop s ON s.id = m.shop"
                + " WHERE m.phone = ? AND m.pword = ? ORDER BY m.id", str(p, "account"), str(p, "pwd"));
        Map<String, Object> res = new LinkedHashMap<>();
        if (row == null) {
            res.put("shopid", "0");
        } else if (text(row.get("isfrozen")).equals("1")) {
            res.put("shopid", text(row.get("shopid")));
            res.put("isfrozen", "1");
        } else {
            for (String key : new String[] {"shopid", "title", "manaid", "gross", "sgross", "gcost", "sgcost",
                    "bcoin", "accountime", "isuper", "isfrozen"}) {
                res.put(key, text(row.get(key)));
            }
        }
        return json(res);
    }

    /** Writes a line of the shop's work log (notes), the rows listNotes reads. */
    static void note(Db db, Object shop, String manager, String commen) throws Exception {
        db.insert("INSERT INTO notes (shop, style, commen, manager) VALUES (?, '工作日志', ?, ?)", shop, commen, manager);
    }

    /** GET: the log categories [{style}]. */
    String listLogStyle(Map<String, String> p) throws Exception {
        return json(db.query("SELECT style FROM logstyle ORDER BY id"));
    }

    /** GET shop, from, to, page, psize, style ("" or "全部" = every style): newest first. */
    String listNotes(Map<String, String> p) throws Exception {
        String style = str(p, "style");
        java.sql.Date to = day(p, "to");
        Db.Sql sql = new Db.Sql("SELECT style, commen, manager, ntime FROM notes WHERE shop = ?", integer(p, "shop"))
                .and("ntime >= ?", day(p, "from"))
                .and("ntime < ?", to == null ? null : java.sql.Date.valueOf(to.toLocalDate().plusDays(1)))
                .and("style = ?", style.isEmpty() || style.equals("全部") ? null : style);
        return json(db.query(sql + " ORDER BY ntime DESC, id DESC LIMIT ? OFFSET ?", sql.args(psize(p), offset(p))));
    }

    /** GET shop: [{id, name, phone, address, icard, sex, islock}]. */
    String listWorker(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, name, phone, address, icard, sex, islock FROM worker WHERE shop = ? ORDER BY id",
                integer(p, "shop")));
    }

    /** GET member: one worker. */
    String findWorker(Map<String, String> p) throws Exception {
        return json(db.one("SELECT id, name, phone, address, icard, sex, islock FROM worker WHERE id = ?",
                integer(p, "member")));
    }

    /** POST name, phone, address, icard, sex, lock, shop. */
    String newWorker(Map<String, String> p) throws Exception {
        db.insert("INSERT INTO worker (shop, name, phone, address, icard, sex, islock) VALUES (?, ?, ?, ?, ?, ?, ?)",
                integer(p, "shop"), str(p, "name"), str(p, "phone"), str(p, "address"), str(p, "icard"),
                str(p, "sex"), integer(p, "lock"));
        note(db, integer(p, "shop"), "", "添加员工 " + str(p, "name"));
        return flag(true, "员工已添加");
    }

    /** POST the same, with oldid (the worker) in place of shop. */
    String editWorker(Map<String, String> p) throws Exception {
        Map<String, Object> w = db.one("SELECT shop FROM worker WHERE id = ?", integer(p, "oldid"));
        if (w == null) return flag(false, "没有这个员工");
        db.update("UPDATE worker SET name = ?, phone = ?, address = ?, icard = ?, sex = ?, islock = ? WHERE id = ?",
                str(p, "name"), str(p, "phone"), str(p, "address"), str(p, "icard"), str(p, "sex"),
                integer(p, "lock"), integer(p, "oldid"));
        note(db, w.get("shop"), "", "修改员工 " + str(p, "name"));
        return flag(true, "员工已修改");
    }

    /** GET shop: the parameters, all as text; from = the day-cutoff hour. */
    String findParam(Map<String, String> p) throws Exception {
        Map<String, Object> row = db.one("SELECT bdeposit, sdeposit, bweight, sweight, bcoin, pword, zero,"
                + " accountime AS \"from\" FROM shop WHERE id = ?", integer(p, "shop"));
        Map<String, Object> res = new LinkedHashMap<>();
        row.forEach((k, v) -> res.put(k, text(v)));
        return json(res);
    }

    /** POST from, bweight, sweight, bdeposit, sdeposit, bcoin, pkey, iszero, shop. */
    String editParam(Map<String, String> p) throws Exception {
        db.update("UPDATE shop SET accountime = ?, bweight = ?, sweight = ?, bdeposit = ?, sdeposit = ?, bcoin = ?,"
                + " pword = ?, zero = ? WHERE id = ?", String.valueOf(integer(p, "from")), num(p, "bweight"),
                num(p, "sweight"), num(p, "bdeposit"), num(p, "sdeposit"), num(p, "bcoin"), str(p, "pkey"),
                integer(p, "iszero"), integer(p, "shop"));
        note(db, integer(p, "shop"), "", "修改参数设置");
        return flag(true, "参数已保存");
    }

    /** GET shop: the profile. */
    String findShop(Map<String, String> p) throws Exception {
        return json(db.one("SELECT uno, actitle, alias, market, manager, phone, province, city, county, address"
                + " FROM shop WHERE id = ?", integer(p, "shop")));
    }

    /** POST title (licence name), gid (uno), contact (phone), alias, market, manager, region, address, shop. */
    String editShop(Map<String, String> p) throws Exception {
        db.update("UPDATE shop SET actitle = ?, uno = ?, phone = ?, alias = ?, market = ?, manager = ?, province = ?,"
                + " city = ?, county = ?, address = ? WHERE id = ?", str(p, "title"), str(p, "gid"), str(p, "contact"),
                str(p, "alias"), str(p, "market"), str(p, "manager"), str(p, "province"), str(p, "city"),
                str(p, "county"), str(p, "address"), integer(p, "shop"));
        note(db, integer(p, "shop"), "", "修改店铺信息");
        return flag(true, "店铺信息已保存");
    }

    /** POST img (base64), islogo, shop: the logo goes to img/seal/mark{shop}.png, the licence to cert{shop}.jpg. */
    String saveBitmap(Map<String, String> p) throws Exception {
        byte[] data = java.util.Base64.getMimeDecoder().decode(str(p, "img"));
        if (data.length == 0) return flag(false, "没有收到图片");
        int shop = integer(p, "shop");
        boolean logo = str(p, "islogo").equals("1");
        String path = logo ? "img/seal/mark" + shop + ".png" : "img/seal/cert" + shop + ".jpg";
        new Images(db).put(path, data);
        if (!logo) db.update("UPDATE shop SET certimg = ? WHERE id = ?", path, shop);
        note(db, shop, "", logo ? "上传店铺Logo" : "上传营业执照");
        return flag(true, logo ? "Logo已上传" : "营业执照已上传");
    }
}
