package com.lordara.ocspgd;

/**
 * OCSPGD와 관련된 모든 Exception의 부모 클래스이다.
 */
public class OCSPGDException extends Exception
{

	/**
	 * OCSPGDException를 생성한다.
	 */


	public	OCSPGDException()
	{
		super();
	}

	/**
	 * 메시지와 함게 OCSPGDException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public	OCSPGDException(String msg)
	{
		super(msg);
	}
}
