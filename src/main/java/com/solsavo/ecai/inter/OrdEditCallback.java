package com.solsavo.ecai.inter;

public interface OrdEditCallback {
    /**
     * width and height are doubles, while count, style, live and ready are ints. Fractional sizes
     * survive, but counts cannot.
     */
    void onSubInfoResult(int count, int style, double width, double height,
        int live, int ready);
}
