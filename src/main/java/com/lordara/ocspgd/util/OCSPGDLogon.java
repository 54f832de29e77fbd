/*
 * Reads fields from a '$'-separated reply string given at construction: length and code come from
 * fixed columns of the first token, and the other fields come by token position. getIDN and getID
 * return "$INVALID_CODE$" unless the code is "000", and getMsg() maps the code to bundle text.
 */
package com.lordara.ocspgd.util;

import com.lordara.ocspgd.OCSPGD;

import java.util.StringTokenizer;

public class OCSPGDLogon {
	public OCSPGDLogon(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		code = getMsg(CODE);
		return code;
	}

	public String getMsg() {
		return getMsg(MSG);
	}

	public String getIDN() {
		code = getMsg(CODE);
		if (!code.equals("000")) {
			return "$INVALID_CODE$";
		}
		return getMsg(IDN);
	}

	public String getID() {
		code = getMsg(CODE);
		if (!code.equals("000")) {
			return "$INVALID_CODE$";
		}
		return getMsg(ID);
	}

	public String getLength() {
		return getMsg(LENGTH);
	}

	// Length and code come from the first '$'-separated token; other fields by position.
	public String getMsg(int type) {

		int num = 0;
		String value = null;
		String rescode = null;
		String eng_msg = null;

		// Runs of '$' count as one delimiter, so an empty field shifts the fields after it.
		StringTokenizer token = new StringTokenizer(msg, "$");
		while (token.hasMoreTokens()) {

			value = token.nextToken();
			num++;

			if (type == LENGTH) {
				// For example, a first token "0032000" gives length "0032" and code "000"; a
				// shorter token throws.
				return value.substring(0, 4);
			}
			if (type == CODE) {
				return value.substring(4, 7).trim();
			}
			if (num == type) {
				if (type == MSG) {
					if (OCSPGD.bundle == null)
						return "OCSPGD Message(ResourceBundle) is NULL";
					rescode = getMsg(CODE);
					eng_msg = OCSPGD.getBundleString("GD_" + rescode);
					return eng_msg;
				} else {
					return value.trim();
				}
			}
		}
		// Reached when type is past the token count; this returns the last token, or null for an
		// empty msg.
		return value;
	}

	private int LENGTH = 0;
	private int CODE = 1;
	private int MSG = 2;
	private int IDN = 3;
	private int ID = 4;
	private String msg = null;
	private String code = null;

}
