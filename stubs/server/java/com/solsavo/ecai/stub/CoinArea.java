package com.solsavo.ecai.stub;

import java.util.Map;

/** Booking a payment on a bill and writing its pay row, for the money screens' settlements (PayMana). */
final class CoinArea {

    private CoinArea() {
    }

    /** Pays wx, zfb, xj, qt off one bill and records it; close writes off the rest. False when there is no such bill. */
    static boolean payBill(Db db, int debtid, double[] part, boolean close, String manaid) throws Exception {
        Map<String, Object> d = db.one("SELECT d.shop, d.isin, d.userid, d.dtime, COALESCE(c.title, s.title) title FROM debt d"
                + " LEFT JOIN customer c ON d.isin = 1 AND c.id = d.userid LEFT JOIN supplier s ON d.isin = 0 AND s.id = d.userid"
                + " WHERE d.id = ?", debtid);
        if (d == null) return false;
        double sum = part[0] + part[1] + part[2] + part[3];
        db.update("UPDATE debt SET wx = wx + ?, zfb = zfb + ?, xj = xj + ?, qt = qt + ?, camount = camount + ?,"
                + " debt = debt - ? WHERE id = ?", part[0], part[1], part[2], part[3], sum, sum, debtid);
        db.update("UPDATE debt SET isclose = CASE WHEN ? OR debt <= 0 THEN 1 ELSE isclose END,"
                + " debt = CASE WHEN ? THEN 0 ELSE debt END WHERE id = ?", close, close, debtid);
        insertPay(db, d.get("shop"), debtid, (Integer) d.get("isin"), (Integer) d.get("userid"), d.get("title"),
                d.get("dtime"), part, manaid);
        return true;
    }

    /** A pay row; day null is today. */
    static void insertPay(Db db, Object shop, int debtid, int isin, int userid, Object name, Object day,
                          double[] part, String manaid) throws Exception {
        db.insert("INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, zfb, xj, qt, debt, manaid)"
                + " VALUES (?, ?, ?, ?, ?, COALESCE(CAST(? AS DATE), CURRENT_DATE), ?, ?, ?, ?, ?, ?)",
                shop, debtid, isin, userid, name, day, part[0], part[1], part[2], part[3],
                part[0] + part[1] + part[2] + part[3], Integer.parseInt(manaid == null || manaid.isEmpty() ? "0" : manaid));
    }
}
