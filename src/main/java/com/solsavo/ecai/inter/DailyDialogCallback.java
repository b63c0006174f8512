package com.solsavo.ecai.inter;

public interface DailyDialogCallback {
    /**
     * Only userid, type, ready and dbid are ints. The in-prefixed values arrive as strings, so
     * implementers must parse them and handle blank input.
     */
    void onSubInfoResult(int userid, int type, int ready,
                         String inWx, String inZfb, String inXj,
                         String inoff, String indebt, int dbid);
}
