/*
 * Maps an out element whose response child nests another Result, alongside the fields this class
 * inherits from Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.server.memeber.crs.Result;

@XStreamAlias("out")
public class CommonResponses extends Result {

	private Result response;

	public Result getResponse() {
		return response;
	}

	public void setResponse(Result response) {
		this.response = response;
	}

}
