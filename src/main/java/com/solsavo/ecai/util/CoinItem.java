package com.solsavo.ecai.util;

import java.io.Serializable;

/**
 * 金额打印按钮
 */
public enum CoinItem  implements Serializable {
    /**
     * Selects which amount view is printed: bill, totals or detail.
     */
    ON_ORDER,   //单据
    ON_TOTAL,  //汇总
    ON_DETAIL //明细
}
