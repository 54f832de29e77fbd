package com.lordara.ocspgd;

/**
 * OCSPGD와 Connect Error 및 Connection Exception 발생시 사용된다.
 */
public class OCSPGDConnectException extends OCSPGDSystemException
{

	/**
	 * OCSPGDConnectException를 생성한다.
	 */
	public	OCSPGDConnectException()
	{
		super();
	}

	/**
	 * 메시지와 함게 OCSPGDConnectException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public	OCSPGDConnectException(String msg)
	{
		super(msg);
	}
}
