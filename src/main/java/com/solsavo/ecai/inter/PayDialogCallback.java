package com.solsavo.ecai.inter;

public interface PayDialogCallback {
    /**
     * Amounts such as ncfee1 and salyh arrive as strings and need parsing. isBZJ is the only
     * boolean flag.
     */
    void onSubInfoResult(String stitle, String oldname, String salyh,
                         String ncfee1, boolean isBZJ);
}
