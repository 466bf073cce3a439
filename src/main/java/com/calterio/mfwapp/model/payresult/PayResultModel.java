/*
 * Result of a payment: a status and message inherited from BaseSaleModel, a numeric result, an
 * optional custom button and a list of buttons.
 */
package com.calterio.mfwapp.model.payresult;

import com.calterio.mfwapp.model.sale.BaseSaleModel;

import java.util.List;

public class PayResultModel extends BaseSaleModel{

    public static class Btn {
        public String title;
        public String text_color;
        public String back_color;
        public String url;
    }
    /**
     * CustomBtn has the same fields as Btn but is a separate type, so one can't be assigned to the
     * other.
     */
    public static class CustomBtn {
        public String title;
        public String text_color;
        public String back_color;
        public String url;
    }

    public String resultInfo;
    public int result;
    public CustomBtn customBtn;
    /**
     * The constructor doesn't create this list, so it stays null until assigned.
     */
    public List<Btn> btnList;

    public PayResultModel() {
    }

}
