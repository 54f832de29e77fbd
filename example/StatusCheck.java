/*
 * Reads a Base64 certificate file, sends a certificate-status inquiry through an OCSPGD built from
 * the first argument, then prints the response's common part, record number and four fields parsed
 * from its data part.
 */
import com.lordara.ocspgd.Code51Type;
import com.lordara.ocspgd.OCSPGD;
import com.lordara.ocspgd.util.Code51DataParser;
import com.lordara.ocspgd.util.InquiryMsg;
import com.lordara.ocspgd.util.RequestCodeType;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 인증서 상태 확인 예제.
 * (Usage)
 * <pre>
 * StatusCheck 설정파일 인증서파일(Base64)
 * </pre>
 */
public class StatusCheck {

	public static void main(String[] args) throws Exception {
		OCSPGD gd = new OCSPGD(args[0]);
		// Decoded as US-ASCII and trimmed so a trailing newline in the file is not sent inside the
		// inquiry message.
		String cert = new String(Files.readAllBytes(Paths.get(args[1])), "US-ASCII").trim();

		gd.requestRAW(RequestCodeType.SearchCertStatus, InquiryMsg.createStatusCheckMsg(cert));
		// Fetched once after the request and reused for every field lookup below.
		String data = gd.getResponseDataPart();

		System.out.println("Common Part   : " + gd.getResponseCommonPart());
		System.out.println("Record Number : " + gd.getRecordNumber());
		System.out.println("Result Code   : " + Code51DataParser.getMsg(data, Code51Type.ResCode));
		System.out.println("Result Msg    : " + Code51DataParser.getMsg(data, Code51Type.ResMsg));
		System.out.println("Serial Number : " + Code51DataParser.getMsg(data, Code51Type.SerialNum));
		System.out.println("Status        : " + Code51DataParser.getMsg(data, Code51Type.Status));
	}
}
