package com.solsavo.ecai.inter;

public interface SaleEditCallback {
    /**
     * per is the only text value. tarid and sid are ints, and every other amount is a double.
     */
    void onSubInfoResult(int tarid, double xfye, double subAmount,
                         String per, double xjye, double badje, int sid);
}
