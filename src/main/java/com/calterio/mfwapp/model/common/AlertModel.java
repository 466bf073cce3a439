/*
 * Holds a prompt message and the labels of its two buttons.
 */
package com.calterio.mfwapp.model.common;

/**
 * 提示信息的对象类
 */
public class AlertModel {
    
    public String msg;
    public String left_button;
    public String right_button;
    
}
