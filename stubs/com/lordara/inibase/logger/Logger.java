/*
 * Stand-in for the maker's logger (com.lordara.inibase.logger.Logger).
 * Holds only the members that OCSPGD calls and hands the work on to reload4j.
 */
package com.lordara.inibase.logger;

public class Logger {

	private org.apache.log4j.Logger logger;

	private Logger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	public static Logger getLogger(Class clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}

	public void debug(Object msg) {
		logger.debug(msg);
	}

	public void info(Object msg) {
		logger.info(msg);
	}

	public void error(Object msg) {
		logger.error(msg);
	}

	public void error(Object msg, Throwable t) {
		logger.error(msg, t);
	}
}
