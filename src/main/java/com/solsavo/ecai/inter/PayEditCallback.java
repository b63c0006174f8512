package com.solsavo.ecai.inter;

public interface PayEditCallback	{
    /**
     * isPayIn travels with the edited values in the same call. wx and qt stay unparsed
     * text.
     */
    void onSubInfoResult(boolean isPayIn, String wx,
                         String zfb, String xj,
                         String qt, boolean isClose);
}
