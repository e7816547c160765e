/*
 * Checked exception for task execution; fromException returns an ActionException unchanged and
 * wraps any other exception as its cause, so a caught exception is never wrapped twice.
 */
package com.renverix.base.task;

public class ActionException extends Exception {
	public ActionException() {
		super();
	}

	public ActionException(String detailMessage) {
		super(detailMessage);
	}

	public ActionException(Exception e) {
		super(e);
	}

	public static final ActionException fromException(Exception e) {
		return (e instanceof ActionException) ? (ActionException) e : new ActionException(e);
	}
}
