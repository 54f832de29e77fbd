package com.lordara.ocspgd;

/**
 * 패키지의 버젼 정보를 출력한다.
 */
public class PackageInfo
{
 
	static public String info = "OCSPGD v3.2, and accepted a Accredited Authentication Spec 2.0";

	/**
	 * 패키지 버전에 대한 Description을 출력한다.
 	 * @return 		  : 없음
	 */
	static public void getVersion()
	{
		System.out.println(info);
	}


	/**
	 * 패키지 버전에 대한 Description을 출력한다.
	 *
 	 * @return 		  : 없음
	 */
	static public void main(String[] args)
	{
		getVersion();
	}
}
