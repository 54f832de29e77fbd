/*
 * Splits '$'-delimited response strings into fields and cuts a byte stream into length-prefixed
 * records. A parser built with a header string and a body string serves getCodeData and getRecords
 * from those two strings. parse works on any record passed to it, checks the result code before
 * handing out data fields, and maps codes to bundle messages.
 */
package com.lordara.ocspgd.util;

import com.lordara.ocspgd.OCSPGD;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

public class Code91DataParser {
    /**
     * Header text; getRecords reads the record count from its characters 16 to 19.
     */
    private String common = null;
    /**
     * '$'-delimited body, null after the no-argument constructor, so getCodeData and getRecords
     * need the two-argument constructor.
     */
    private String msg = null;
    private int type = 0;

    /**
     * Constructor
     */
    public Code91DataParser() {
    }

    /**
     * @param common String
     * @param data String
     */
    public Code91DataParser(String common, String data) {
        this.common = common;
        this.msg = data;
    }

    /**
     * 메시지에서 지정한 순번의 필드 값을 돌려줍니다.
     * 
     * @param type 사용자가 필요한 value의 pattern type입니다.
     * @return value string
     */
    public String getCodeData(int type) {
        int num = 0;
        String value = null;

        this.type = type;

        // Fields are counted from 1; if type is 0 or past the last field, the loop ends and the
        // last token comes back, and an empty body gives null.
        StringTokenizer st = new StringTokenizer(msg, "$");
        while (st.hasMoreTokens()) {
            value = st.nextToken();
            num++;
            if (num == type) return value;
        }
        return value;
    }

    /**
     * 인증서 수만큼의 record를 String type의 array로 반환합니다.
     * 각 record는 앞 4byte의 길이 필드로 구분됩니다.
     */
    public String[] getRecords() {
        int num = 0;
        int subNum = 0;
        int recordNum = 0;
        int sublen = 0;

        String value = null;
        String[] records = null;

        // Four digits, e.g. "0003" makes room for three records; non-digits throw
        // NumberFormatException.
        recordNum = Integer.parseInt(common.substring(16, 20));
        records = new String[recordNum];

        StringTokenizer st = new StringTokenizer(msg, "$");
        while (st.hasMoreTokens()) {
            num += 1;
            value = st.nextToken();
            subNum += value.length();

            if (num == 13) {
                subNum += 13; //each records Length + '$'
                break;
            }
        }
        
        byte[] bData = null;
        try {
            // Record lengths are byte counts, so the body is cut as bytes in the configured
            // encoding rather than as characters.
            bData = msg.getBytes(OCSPGD.getCharacterEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] btempData = null;
        byte[] blen = new byte[4];
        
        // Each pass reads a 4-digit length at the front, e.g. "0120", copies that prefix plus 120
        // bytes as one record, then shifts the remaining bytes left so the next record starts at
        // index 0; the array keeps its size.
        for (int i = 0; i < recordNum; i++) {
            System.arraycopy(bData, 0, blen, 0, 4);
            sublen = Integer.parseInt(new String(blen));
            btempData = new byte[sublen + 4];
            System.arraycopy(bData, 0, btempData, 0, sublen + 4);

            records[i] = new String(btempData, Charset.forName(OCSPGD.getCharacterEncoding()));
            System.arraycopy(bData, sublen + 4, bData, 0, bData.length - (sublen + 4));
        }

        return records;
    }
	
	public String parse(String record, int type){
		String value = null;
		
		StringTokenizer st = new StringTokenizer(record, "$");
		int num = 0;
        String rescode=null;
        String eng_msg=null;
		while (st.hasMoreTokens()) {
			value = st.nextToken(); 
			num++;
            // Type 0 returns the first field minus its last three characters, e.g. "0045000" gives
            // "0045".
            if(type==0){
            	return value.substring(0,value.length()-3);
            }
            else if(type>2){ // 결과코드가 정상(000)일 때만 데이터 필드를 돌려준다
                // The recursive call with type 1 reads the result code; any code other than "000"
                // answers every data-field request with "$INVALID_CODE$".
                rescode=parse(record,1);
                if(rescode.equals("000")){
					//ignore
                }else{
                	return "$INVALID_CODE$";
                }
            }
            if(num==type){
                // A first field longer than three characters ends with the code, e.g. "0045000"
                // gives "000"; a shorter one is returned whole.
                if(type==1 && (value.length() > 3)) return value.substring(value.length()-3,value.length());
                if(type==2){
                	if(OCSPGD.bundle==null) return "OCSPGD Message(ResourceBundle) is NULL";
                	rescode=parse(record,1);
                	try{
    					// Codes without a bundle key fall back to the GD_1000 message.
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
