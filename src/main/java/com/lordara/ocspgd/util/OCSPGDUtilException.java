/*
 * Exception type for this util package that adds an optional integer error number to
 * OCSPGDException; the number stays 0 unless the two-argument constructor or setErrorNumber sets
 * it.
 */
package com.lordara.ocspgd.util;

import com.lordara.ocspgd.OCSPGDException;

public class OCSPGDUtilException extends OCSPGDException {

	protected int errorNumber;

	public OCSPGDUtilException() {
		super("OCSPGDUtilException");
	}

	public OCSPGDUtilException(String extStr) {
		super(extStr);
	}

	public OCSPGDUtilException(String extStr, int num) {
		super(extStr);
		errorNumber = num;
	}

	public int getErrorNumber() {
		return errorNumber;
	}

	public void setErrorNumber(int num) {
		errorNumber = num;
	}
}
