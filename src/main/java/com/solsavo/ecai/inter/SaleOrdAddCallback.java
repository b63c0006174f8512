package com.solsavo.ecai.inter;

public interface SaleOrdAddCallback {
    /**
     * unit arrives as text, sizeid as an int, and the five amounts as doubles.
     */
    void onSubInfoResult(int sizeid, String unit, double price,
                         double num, double casenum, double bigbasket, double smallbasket);
}
