package com.solsavo.ecai.util;

import java.io.Serializable;

/**
 * 打印页面
 **/
public enum PrintItem implements Serializable {
    /**
     * Which page a print request comes from.
     */
    ON_ORDER_BILL,  //单据打印
    ON_FLOW_BILL,   //流水帐打印
    ON_DAY_BILL,    //日结打印
    ON_SALE_BILL,   //销售汇总
    ON_PAY_BILL,    //欠款台账
    ON_SALE_DETAIL,  //销售明细
    ON_BUY_DETAIL,   //采购明细
    ON_SALARY_DETAIL, //员工提成
    ON_REPORT_DAILY_SALE, //日营业统计
    ON_PRICE //商品价格
}
