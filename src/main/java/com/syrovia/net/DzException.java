package com.syrovia.net;

/**
 * An HTTP reply other than 200: its message and status code.
 */
public class DzException extends Exception {
	private static final long serialVersionUID = 1L;

	protected final int mStatusCode;

	/**
	 * statusCode is kept as given, alongside the reply message.
	 */
	public DzException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
