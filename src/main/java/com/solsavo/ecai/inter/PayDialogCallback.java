package com.solsavo.ecai.inter;

public interface PayDialogCallback {
    /**
     * The four amounts (wx, zfb, xj, qt) arrive as strings and need parsing. isClose is the only
     * boolean flag.
     */
    void onSubInfoResult(String wx, String zfb, String xj,
                         String qt, boolean isClose);
}
