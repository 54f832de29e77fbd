package com.lordara.ocspgd.util;

/**
 * OCSP-GD ASN1과의 인터페이스에 쓰기위한 포맷중 B1에 해당하는 포맷
 */
public class CodeB1Type {
  public static int RecordLen = 0;
  public static int ResCode = 1;
  public static int ResMsg = 2;
  public static int DecData = 3;
}
