package com.solsavo.ecai.inter;

public interface OrdEditCallback {
    /**
     * price and num are doubles, while ordid, ouserid, sizeid and type are ints.
     */
    void onSubInfoResult(int ordid, int ouserid, double price, double num,
        int sizeid, int type);
}
