/*
 * Stand-in for the IM SDK (com.yuntongxun.ecsdk), which no registry serves: a messaging
 * server's client, replaced by a small in-process server (see ECDevice). Called members only.
 */
package com.yuntongxun.ecsdk;

/** A result code (200 for success) and its text. */
public class ECError {
	public static final int SUCCESS = 200;
	/** The request needs a logged-in account. */
	public static final int NOT_LOGGED_IN = 170001;
	/** The login parameters are incomplete. */
	public static final int INVALID_PARAMS = 170002;
	/** The group request answered does not exist. */
	public static final int NO_SUCH_REQUEST = 590010;

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
