package com.lordara.ocspgd;

/**
 * OCSPGD OCSP Server 와의  Request중 오류발생시 사용된다.
 */
public class OCSPGDWriteException extends OCSPGDSystemException
{

	/**
	 * OCSPGDWriteException를 생성한다.
	 */
	public	OCSPGDWriteException()
	{
		super();
	}

	/**
	 * 메시지와 함게 OCSPGDWriteException를 생성한다.
	 *
	 * @param msg   메시지
	 */
	public	OCSPGDWriteException(String msg)
	{
		super(msg);
	}
}
