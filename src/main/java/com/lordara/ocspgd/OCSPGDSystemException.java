package com.lordara.ocspgd;

/**
 * 시스템 장애에 대한 Exception입니다
 */
public class OCSPGDSystemException extends OCSPGDException
{

	/**
	 * OCSPGDSystemException를 생성한다.
	 */
	public	OCSPGDSystemException()
	{
		super();
	}

	/**
	 * 메시지와 함께 OCSPGDSystemException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public	OCSPGDSystemException(String msg)
	{
		super(msg);
	}
}
