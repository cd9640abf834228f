/*
 * Sends an XML request body to the mobile service endpoint and returns the response as a single
 * string. The target is ConfigServer.URL plus a fixed service path. It switches to
 * ConfigServer.URL1 when the type most recently passed to the one-argument constructor was "old".
 * That type is held in the static toType, so every instance shares it.
 */
package org.server.tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.server.config.ConfigServer;

/**
 * Post xml 数据post过去然后返回xmldata
 * 
 * 
 */
public class PostXml {
	private String postType;
	private String urlTarget = ConfigServer.URL+ "/services/mobileService";
	static String toType = null;

	public PostXml() {

	}

	public PostXml(String type) {
		postType = type;
		System.out.println("构造方法---------------------PostXml::type" + type);
		// Stored statically, so later calls to post on any instance see this type.
		PostXml.toType = postType;
		System.out.println("构造方法---------------------PostXml::postType" + postType);
		System.out.println("构造方法---------------------PostXml---Url" + urlTarget);
	}

	public String post(String content) throws IOException {
		System.out.println("---------------------PostXml---postType" + toType);
		if (toType != null) {
			if (toType.equals("old")) {
				// Once switched, urlTarget stays on URL1 for the rest of this instance's life.
				urlTarget = ConfigServer.URL1+ "/services/mobileService";
			}
		}
		System.out.println("---------------------PostXml---postUrl:" + urlTarget);
		URL url = new URL(urlTarget);
		URLConnection conn = url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml");
		// The body is written as UTF-8 and the stream is closed before the response is read.
		OutputStreamWriter osw = new OutputStreamWriter(
				conn.getOutputStream(), "utf-8");
		try {
			osw.write(content);
			osw.flush();
		} finally {
			osw.close();
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), "utf-8"));
		String responseStr = "";
		String str = "";
		try {
			while ((responseStr = br.readLine()) != null) {
				// readLine drops line breaks, so a multi-line response comes back joined without
				// separators.
				str += responseStr;
			}
		} finally {
			br.close();
		}

		return str;
	}
}
