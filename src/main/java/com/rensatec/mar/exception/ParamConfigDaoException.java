/*
 * Checked exception the DAOs throw, keeping the failing exception as cause.
 */
package com.rensatec.mar.exception;

public class ParamConfigDaoException extends Exception {

	public ParamConfigDaoException(String message, Exception throwable) {
		super(message, throwable);
	}
}
