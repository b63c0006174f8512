package com.solsavo.ecai.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** ADUserMana_*: customers, suppliers, sub-users, bills. */
final class UserMana extends Mana {

    UserMana(Db db) {
        super(db);
    }

    @Override
    void register(Map<String, Handler> handlers) {
        handlers.put("ADUserMana_listUser", this::listUser);
    }

    /**
     * GET user (1 customers / 0 suppliers), shop, ishow (1 shown / 0 hidden) (UserController.listUser).
     * {shoplist:[{id, title, debt, inidebt, islock, address, phone}]}; debt = opening debt still
     * owed + what the open bills of that side still owe.
     */
    String listUser(Map<String, String> p) throws Exception {
        boolean customers = integer(p, "user") == 1;
        String table = customers ? "customer" : "supplier";
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("shoplist", db.query("SELECT u.id, u.title, u.inidebt + COALESCE((SELECT SUM(d.debt) FROM debt d"
                + " WHERE d.userid = u.id AND d.isin = ? AND d.isclose = 0), 0) debt, u.inidebt, u.islock,"
                + " u.address, u.phone FROM " + table + " u WHERE u.shop = ? AND u.ishow = ? ORDER BY u.sort, u.id",
                customers ? 1 : 0, integer(p, "shop"), integer(p, "ishow")));
        return json(res);
    }
}
