package com.dralatix.quickstart.activerecord;

/**
 * A failed read or write of an active record's table.
 */
public class ActiveRecordException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is carried; no cause exception is kept with it.
	 */
	public ActiveRecordException(String message) {
		super(message);
	}
}
