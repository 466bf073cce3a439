package com.calterio.mfwapp.share.sharesdk;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义Logo实体类
 */
public class CustomerLogo {
    /** 图标未激活状态 */
    public Bitmap disableLogo;
    /** 图标激活状态 */
    public Bitmap enableLogo;
    /** 图标旁标签 */
    public String label;
    /** 点击事件 */
    public View.OnClickListener listener;
}
