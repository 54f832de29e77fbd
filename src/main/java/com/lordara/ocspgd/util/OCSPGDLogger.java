/*
 * Appends each message as one line to a log file, using a path and an on/off switch held in static
 * fields that the whole process shares. setLogfile and doLog(String) change the path, and doLog
 * and dontLog switch writing on or off. Each log call opens the file, writes, and closes it again,
 * so a new path applies from the next call. I/O failures are printed to standard output rather
 * than thrown.
 */
package com.lordara.ocspgd.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.GregorianCalendar;

public class OCSPGDLogger {

	private static GregorianCalendar calendar = new GregorianCalendar();
	private static String logFile = "/tmp/OCSPGD.log";
	private static boolean state = true;

	public static void setLogfile(String file) {
		logFile = new String(file);
	}

	public static void doLog() {
		state = true;
	}

	public static void doLog(String file) {
		state = true;
		logFile = new String(file);
	}

	public static void dontLog() {
		state = false;
	}

	public static void log(String msg) {
		if (state == false)
			return;
		FileOutputStream fout = null;
		PrintWriter out = null;
		try {
			// Passing true opens the file in append mode, so earlier lines are kept.
			fout = new FileOutputStream(logFile, true);
			out = new PrintWriter(fout);
			out.println(msg);
		} catch (IOException e1) {
			System.out.println("OCSPGDLogger:IOException:now Log File Path = ["
					+ logFile + "]");
		} catch (Exception e1) {
			System.out.println("OCSPGDLogger:Exception" + e1.getMessage() + "]");
		} finally {
			try {
				out.close();
				fout.close();
			} catch (IOException e) {
				System.out
						.println("OCSPGDLogger:IOException:now Log File Path = ["
								+ logFile + "]");
			} catch (Exception e) {
				System.out.println("OCSPGDLogger[log] : IOException=["
						+ e.getMessage() + "]");
			}
		}
	}
}
