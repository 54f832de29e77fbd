/*
 * Holds three shared static int values, numbered 0 through 2.
 */
package com.lordara.ocspgd.util;

public class DefaultCodeType {

	/**
	 * These fields are not final, so any caller may reassign them.
	 */
	public static int ResLength = 0;
	public static int ResCode = 1;
	public static int ResMsg = 2;
}
