package com.calterio.mfwapp.share;

/**
 * Theme choices; each constant's comment names its colour scheme.
 */
public enum OnekeyShareTheme {
    CLASSIC,	//经典黑
    SKYBLUE		//天空蓝
}
