/*
 * Checked exception that carries the name of the method that failed, a numeric error code and
 * content text, each kept in a package-visible field.
 */
package com.calterio.mfwapp.push;

public class BindFailException extends Exception {
	private static final long serialVersionUID = -7446720938154173015L;
	String method;
	int errorCode;
	String content;
	public BindFailException(String method,int errorCode,String content) {
		this.method = method;
		this.errorCode = errorCode;
		this.content = content;
	}
	
}
