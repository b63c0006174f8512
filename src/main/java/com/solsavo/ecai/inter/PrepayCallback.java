/*
 * Returns one user id plus six text fields, all left unparsed.
 */
package com.solsavo.ecai.inter;

public interface PrepayCallback {
    void onSubInfoResult(int userid, String uname,
                         String preFee, String rsize, String refee,
                         String debt, String memo);
}
