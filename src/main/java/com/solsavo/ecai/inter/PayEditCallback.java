package com.solsavo.ecai.inter;

public interface PayEditCallback	{
    /**
     * isDel travels with the edited values in the same call. cAmount and oldnum stay unparsed
     * text.
     */
    void onSubInfoResult(boolean isDel, String cAmount,
                         String cTitle, String oldname,
                         String oldnum, boolean isBZJ);
}
