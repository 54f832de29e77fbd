package com.lordara.ocspgd.util;

import com.lordara.ocspgd.OCSPGD;

import java.util.MissingResourceException;
import java.util.StringTokenizer;

public class DefaultDataParser {
    /**
     * 메시지 파싱함수
     * @param msg 메시지
     * @param type 0:레코드 길이 1:결과코드 2:결과메시지 3:IDN 4:USERID
     * @return String 컬럼별 데이터 값
     */ 
    public static String getMsg(String msg, int type){
        String value = null;
        int num=0;
        String rescode=null;
        String eng_msg=null;
        StringTokenizer st = new StringTokenizer(msg, "$");
        while (st.hasMoreTokens()) {
            value = st.nextToken();
            num++;
            // Fixed offsets: characters 0 to 3 are the length and 4 to 6 the result code, e.g.
            // "0120000$" gives "0120" and "000".
            if(type==0) return value.substring(0, 4);
            else if(type>2){ // 결과코드가 정상(000)일 때만 데이터 필드를 돌려준다
            	// Read from msg itself; this matches the first field only when msg does not start
            	// with '$'.
            	rescode=msg.substring(4, 7);
            	if(rescode.equals("000")){
					//ignore
            	}else{
            		return "$INVALID_CODE$";
            	}
            }
            if(num==type){
                if(type==1){
                    // Assumes the first field is at least 7 characters; a shorter one throws.
                    return value.substring(4, 7);
                }
                if(type==2){
                	if(OCSPGD.bundle==null) return "OCSPGD Message(ResourceBundle) is NULL";
                	rescode=msg.substring(4, 7);
                	try{
						eng_msg=OCSPGD.getBundleString("GD_"+rescode);
                	}catch(MissingResourceException mre){
						eng_msg=OCSPGD.getBundleString("GD_"+"1000");
                	}
					return eng_msg;
                }else return value;
            }
        }
        return value;
    }	
    
    /**
     * 파라미터 파싱 함수
     * @param record 전체 메시지
     * @param type 각 컬럼별 타입
     * @return 데이터
     */
	public String parse(String record, int type){
		// Instance method with 1-based positions; a type past the end returns the last field.
		String value = null;
		StringTokenizer st = new StringTokenizer(record, "$");
		int num = 0;
		while (st.hasMoreTokens()) {
			value = st.nextToken(); 
			num++;
			if(num==type) return value;
		}
		return value;
	}
}
