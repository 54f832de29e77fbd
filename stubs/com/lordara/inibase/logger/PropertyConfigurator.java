/*
 * Stand-in for the maker's logger configurator (com.lordara.inibase.logger.PropertyConfigurator).
 * Hands the properties file on to reload4j, so that its log4j.* lines set up the logging.
 */
package com.lordara.inibase.logger;

public class PropertyConfigurator {

	public static void configure(String configFilename) {
		org.apache.log4j.PropertyConfigurator.configure(configFilename);
	}
}
