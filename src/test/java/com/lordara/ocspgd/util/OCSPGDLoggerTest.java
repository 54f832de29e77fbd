/*
 * Checks that OCSPGDLogger writes to the file set by setLogfile and drops lines logged between
 * dontLog and doLog.
 */
package com.lordara.ocspgd.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OCSPGDLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesUntilDontLog() throws Exception {
		File log = new File(tmp.getRoot(), "ocspgd.log");
		OCSPGDLogger.setLogfile(log.getPath());
		OCSPGDLogger.log("first");
		OCSPGDLogger.dontLog();
		OCSPGDLogger.log("second");
		// Turns logging back on, because the switch is static and shared with other tests.
		OCSPGDLogger.doLog();
		assertEquals("first" + System.lineSeparator(), new String(Files.readAllBytes(log.toPath()), "UTF-8"));
	}
}
