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
}
