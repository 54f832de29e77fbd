package com.lordara.ocspgd.util;

import com.lordara.ocspgd.OCSPGD;

import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * OCSP-GD로부터 받은 95 포맷 메시지 파싱.
 */
public class Code95DataParser extends DefaultDataParser {
    /**
     * 메시지 파싱함수
     * @param msg 메시지
     * @param type 0:레코드 길이 1:결과코드 2:결과메시지
     * @return String 컬럼별 데이터 값
     */ 
    public static String getMsg(String msg,int type){
        // The javadoc lists types 0 to 2, but types 3 and 4 are remapped below for the short form.
        String value = null;
        int num=0;
        String rescode=null;
        String eng_msg=null;
        
        // 첫 필드가 결과코드(3자리)뿐이면 3, 4번 타입을 결과코드, 결과메시지로 대신한다
        if(msg.substring(0,msg.indexOf("$")).length()==3){
        	if(type==3){
        		type=1;
        	}else if(type==4){
        		type=2;
        	}else{
        		value = "UNKNOWN";
        		return value;
        	}
        }
        StringTokenizer st = new StringTokenizer(msg, "$");
        while (st.hasMoreTokens()) {
            value = st.nextToken();
            num++;
            if(type==0) return value.substring(0,value.length()-3);
            else if(type>2){ // 결과코드가 정상(000)일 때만 데이터 필드를 돌려준다
            	// Runs for each token before the position match; any code other than "000" ends
            	// the parse.
            	rescode=getMsg(msg,1);
            	if(rescode.equals("000")){
					//ignore
            	}else{
            		return "$INVALID_CODE$";
            	}
            }
            if(num==type){
                if(type==1 && (value.length() > 3)) return value.substring(value.length()-3,value.length());
                if(type==2){
                	if(OCSPGD.bundle==null) return "OCSPGD Message(ResourceBundle) is NULL";
                	// Either branch ends at the result code held in the first field.
                	rescode=getMsg(msg,msg.indexOf("$")==3?3:1); // 첫 필드가 결과코드뿐이면 3번 타입이 결과코드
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
    
 }
