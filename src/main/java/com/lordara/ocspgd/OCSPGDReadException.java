package com.lordara.ocspgd;

/**
 * OCSPGD OCSP서버 와의 Response 중 오류발생시 사용된다.
 */
public class OCSPGDReadException extends OCSPGDSystemException
{

	/**
	 * OCSPGDReadException를 생성한다.
	 */
	public	OCSPGDReadException()
	{
		super();
	}

	/**
	 * 메시지와 함게 OCSPGDReadException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public	OCSPGDReadException(String msg)
	{
		super(msg);
	}
}
