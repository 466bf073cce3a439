package com.calterio.mfwapp.common.filter;

public class FilterConfig {

	public static final int FILTER_IMAGE_WIDTH = 640;	//filter处理过后的图片宽度
	public static final int FILTER_IMAGE_HEIGHT = 640;	//filter处理过后的图片高度

}
