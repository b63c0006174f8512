package com.solsavo.ecai.util;

import java.io.Serializable;

/**
 * 打印参数 用于切换客户供应商标题
 */
public enum PrintParam implements Serializable {
    /**
     * Selects the party title used on a printed ledger.
     */
    ON_USER,  //客户欠款台账
    ON_SUPPLIER,  //供应商欠款台账
    ON_MARKET,      //零售商
    ON_OUSER,     //其他往来
    ON_MARKET_OUSER,  //零售商-内部单位
    ON_OTHER  //其他
}
