package com.solsavo.ecai.util;

import java.io.Serializable;

/**
 * 库存种类
 */
public enum StockItem implements Serializable {
    /**
     * Selects the stock view: current, history, analysis or production.
     */
    ON_TODAY,   //当前库存
    ON_QUERY,   //历史查询
    ON_ANALY,   //库存分析
    ON_PRODUCT //生产预算
}
