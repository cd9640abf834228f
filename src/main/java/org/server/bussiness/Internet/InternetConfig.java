/*
 * Settings of one HTTP call made through HttpUtil: charset of the request body, charset of the
 * reply when the server names none, timeouts, and whether the address is an https one (the
 * connection then goes through the platform's TLS).
 */
package org.server.bussiness.Internet;

public class InternetConfig {
	private String outCharset = "UTF-8";
	private String inCharset = "UTF-8";
	private int connectTimeout = 10 * 1000;
	private int readTimeout = 30 * 1000;
	private boolean https = false;

	/** 每次返回新的配置, 调用方可以放心修改 */
	public static InternetConfig defaultConfig() {
		return new InternetConfig();
	}

	public String getOutCharset() {
		return outCharset;
	}

	public void setOutCharset(String outCharset) {
		this.outCharset = outCharset;
	}

	public String getInCharset() {
		return inCharset;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setHttps(boolean https) {
		this.https = https;
	}
}
