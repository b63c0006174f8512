package com.solsavo.ecai.util;

import java.io.Serializable;

/**
 * 小票打印格式   1-小票单据 2-小票报表  3-商品价格清单  4-日销售 5-流水帐  6-草打金额  7-草打员工提成
 */
public enum PrintStyle implements Serializable {
    /**
     * Ordinals start at 0, so PRINT_BILL, labelled 1, has ordinal 0.
     */
    PRINT_BILL,   //1-小票单据
    PRINT_REPORT,  //2-小票报表
    PRINT_PRICE,    //3-商品价格清单
    PRINT_SALE,     //4-日销售
    PRINT_PURCHASE,     //5-流水帐
    PRINT_SMALL,        //6-草打
    PRINT_SALARY        //7-员工提成

}
