package com.calterio.mfwapp.model.mcode;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

/**
 * 活动验证码实体类
 */
public class MCode extends BaseSaleModel {
    /**
     * Activity verification code, with its description and a discount factor such as 0.7.
     */
    public String code; //验证码 e.g.:23456476807
    public String des; //描述 e.g.:有效期为1月1日-3月1日
    public double discount; //e.g.:0.7
}
