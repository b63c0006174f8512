package com.solsavo.ecai.inter;

public interface DailyDialogCallback {
    /**
     * Only isIn, styleid, supid and active are ints. wx, zfb, xj and qt arrive as strings, so
     * implementers must parse them and handle blank input.
     */
    void onSubInfoResult(int isIn, int styleid, int supid,
                         String content, String wx, String zfb,
                         String xj, String qt, int active);
}
