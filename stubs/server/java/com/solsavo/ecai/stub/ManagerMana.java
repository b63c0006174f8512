package com.solsavo.ecai.stub;

import java.util.Map;

/** ADManagerMana_*: the shop's login accounts (managers) and the own password. */
final class ManagerMana extends Mana {

    ManagerMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADManagerMana_editPass", this::editPass);
        handlers.put("ADManagerMana_listManager", this::listManager);
        handlers.put("ADManagerMana_findManager", this::findManager);
        handlers.put("ADManagerMana_newManager", this::newManager);
        handlers.put("ADManagerMana_editManager", this::editManager);
    }

    /** POST manaid, oldPwd, newPwd (MyController.savePword): the old password must match. */
    String editPass(Map<String, String> p) throws Exception {
        Map<String, Object> m = db.one("SELECT shop, title FROM manager WHERE id = ? AND pword = ?",
                integer(p, "manaid"), str(p, "oldPwd"));
        if (m == null) return flag(false, "旧密码错误");
        db.update("UPDATE manager SET pword = ? WHERE id = ?", str(p, "newPwd"), integer(p, "manaid"));
        ShopMana.note(db, m.get("shop"), text(m.get("title")), "修改了自己的登录密码");
        return flag(true, "密码已修改");
    }

    /** GET shop: [{id, title, phone, isuper, isfrozen}]. */
    String listManager(Map<String, String> p) throws Exception {
        return json(db.query("SELECT id, title, phone, isuper, isfrozen FROM manager WHERE shop = ? ORDER BY id",
                integer(p, "shop")));
    }

    /** GET manager: {id, phone, title, pword, isuper, isfrozen}. */
    String findManager(Map<String, String> p) throws Exception {
        return json(db.one("SELECT id, phone, title, pword, isuper, isfrozen FROM manager WHERE id = ?",
                integer(p, "manager")));
    }

    /** POST shop, phone, title, pword, isuper, isfrozen; the phone is the login name, one per account. */
    String newManager(Map<String, String> p) throws Exception {
        if (db.one("SELECT id FROM manager WHERE phone = ?", str(p, "phone")) != null) {
            return flag(false, "该电话已被其他管理员使用");
        }
        db.insert("INSERT INTO manager (shop, phone, title, pword, isuper, isfrozen) VALUES (?, ?, ?, ?, ?, ?)",
                integer(p, "shop"), str(p, "phone"), str(p, "title"), str(p, "pword"),
                integer(p, "isuper"), integer(p, "isfrozen"));
        ShopMana.note(db, integer(p, "shop"), "", "添加管理员 " + str(p, "title"));
        return flag(true, "管理员已添加");
    }

    /** POST the same plus manager (the id). */
    String editManager(Map<String, String> p) throws Exception {
        int id = integer(p, "manager");
        if (db.one("SELECT id FROM manager WHERE phone = ? AND id <> ?", str(p, "phone"), id) != null) {
            return flag(false, "该电话已被其他管理员使用");
        }
        int n = db.update("UPDATE manager SET phone = ?, title = ?, pword = ?, isuper = ?, isfrozen = ?"
                + " WHERE id = ? AND shop = ?", str(p, "phone"), str(p, "title"), str(p, "pword"),
                integer(p, "isuper"), integer(p, "isfrozen"), id, integer(p, "shop"));
        if (n == 0) return flag(false, "没有这个管理员");
        ShopMana.note(db, integer(p, "shop"), "", "修改管理员 " + str(p, "title"));
        return flag(true, "管理员已修改");
    }
}
