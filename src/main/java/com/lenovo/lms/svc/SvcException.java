package com.lenovo.lms.svc;

/**
 * Unchecked service failure; the message is its error code.
 */
public class SvcException extends RuntimeException {

	public SvcException(String code, Throwable cause) {
		super(code, cause);
	}
}
