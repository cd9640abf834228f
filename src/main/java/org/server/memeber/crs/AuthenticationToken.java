/*
 * The booking-service account, written as the SOAP header of every request.
 */
package org.server.memeber.crs;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("AuthenticationToken")
public class AuthenticationToken {
	private String username;
	private String password;

	public AuthenticationToken(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
