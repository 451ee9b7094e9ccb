/*
 * Checked exception for web-service failures; the two-argument form prints the cause's stack trace
 * instead of storing the cause.
 */
package com.cytarix.pec.exception;

/**
 * WebService异常处理类
 * 
 */
public class WSException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSException(String msg) {
		super(msg);
	}

	public WSException(String msg, Throwable throwable) {
		super(msg);
		throwable.printStackTrace();
	}

	@Override
	public String getLocalizedMessage() {
		return super.getLocalizedMessage();
	}

}
