package com.dc.yatudc;

/**
 * A failure that the server explained: toString() is the server's message, shown to the user as is.
 */
public class MyException extends Exception {

	private static final long serialVersionUID = 1L;

	public MyException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
