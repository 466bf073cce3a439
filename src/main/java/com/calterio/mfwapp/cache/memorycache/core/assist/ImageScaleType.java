package com.calterio.mfwapp.cache.memorycache.core.assist;

/**
 * Set of image scale types for decoding images
 * 
 */
public enum ImageScaleType {

	NONE,

	IN_SAMPLE_POWER_OF_2,

	IN_SAMPLE_INT,

	EXACTLY,

	EXACTLY_STRETCHED;
}
