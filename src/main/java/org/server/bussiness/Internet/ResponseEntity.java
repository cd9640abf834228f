/*
 * Outcome of one HttpUtil call: status 0 when the server answered 200 and the body was read,
 * 1 on any other answer or failure, with the body text (or the error) kept for the caller.
 */
package org.server.bussiness.Internet;

public class ResponseEntity {
	private int status;
	private String content;

	public ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}

	@Override
	public String toString() {
		return "ResponseEntity[status=" + status + ", content=" + content + "]";
	}
}
