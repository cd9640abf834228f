/*
 * Plain HTTP POST calls used by the accessors: a SOAP envelope posted as text/xml, or form fields
 * posted url-encoded. Both return a ResponseEntity and never throw.
 */
package org.server.bussiness.Internet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/** 以 text/xml 方式提交 SOAP 报文 */
	public static ResponseEntity webServerString(String url, String soapXml, InternetConfig config, String method) {
		// Only this path passes a non-null method, which makes send add a SOAPAction header.
		return send(url, soapXml, "text/xml; charset=" + config.getOutCharset(), config, method);
	}

	/** 以表单方式提交 */
	public static ResponseEntity post(String url, Map<String, String> params, InternetConfig config) {
		// A null params map, key or value makes the building of the body throw; the catch turns
		// that into status 1 with the error text, and nothing is sent.
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(e.getKey(), config.getOutCharset())).append('=')
						.append(URLEncoder.encode(e.getValue(), config.getOutCharset()));
			}
		} catch (Exception e) {
			return new ResponseEntity(1, e.toString());
		}
		// No SOAPAction for form posts, since null is passed for it.
		return send(url, body.toString(), "application/x-www-form-urlencoded; charset=" + config.getOutCharset(), config, null);
	}

	private static ResponseEntity send(String url, String body, String contentType, InternetConfig config, String soapAction) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(config.getConnectTimeout());
			conn.setReadTimeout(config.getReadTimeout());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (soapAction != null) conn.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(config.getOutCharset()));
			out.close();
			// Any status other than 200, such as 201 or 500, gives status 1 with, for example,
			// "HTTP 500", and the body is not read.
			if (conn.getResponseCode() != 200) {
				return new ResponseEntity(1, "HTTP " + conn.getResponseCode());
			}
			String charset = config.getInCharset();
			String type = conn.getContentType();
			// A charset named by the reply wins over inCharset: "text/xml; charset=GBK" yields
			// "GBK", taken from after the eight characters of "charset=".
			if (type != null && type.toLowerCase().contains("charset=")) {
				charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4 KB chunks until the stream reports its end.
			for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
			in.close();
			return new ResponseEntity(0, buf.toString(charset));
		} catch (Exception e) {
			// Every failure, including an unknown charset or a timeout, becomes status 1 with the
			// exception text.
			return new ResponseEntity(1, e.toString());
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (conn != null) conn.disconnect();
		}
	}
}
