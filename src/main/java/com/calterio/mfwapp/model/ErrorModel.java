package com.calterio.mfwapp.model;

/**
 * Holds the server's error payload: a numeric status plus readable info text.
 */
public class ErrorModel {

	public int status;
	public String info;

	// "status": 120001,
	// "info": "Lack of a session, please log in"
}
