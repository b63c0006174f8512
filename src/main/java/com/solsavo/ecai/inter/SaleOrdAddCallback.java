package com.solsavo.ecai.inter;

public interface SaleOrdAddCallback {
    /**
     * dtime arrives as text, gid as an int, and the five amounts as doubles.
     */
    void onSubInfoResult(int gid, String dtime, double good,
                         double bad, double twice, double bcoin, double sdebt);
}
