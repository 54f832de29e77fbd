package com.lordara.ocspgd;

/**
 * OCSPGD OCSP서버에서 Response 정보가 비정상적으로 돌아오는 경우 사용된다.
 */
public class OCSPGDIllegalFormatException extends OCSPGDException
{

	/**
	 * OCSPGDIllegalFormatException를 생성한다.
	 */
	public OCSPGDIllegalFormatException()
	{
		super();
	}

	/**
	 * OCSPGDIllegalFormatException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public OCSPGDIllegalFormatException(String msg)
	{
		super(msg);
	}
}
