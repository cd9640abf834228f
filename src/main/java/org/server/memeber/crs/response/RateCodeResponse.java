/*
 * Maps an out element that holds every rate code under the rateCodes alias, next to the fields
 * inherited from Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.server.memeber.crs.RateCode;
import org.server.memeber.crs.Result;

@XStreamAlias("out")
public class RateCodeResponse extends Result {

	@XStreamAlias("rateCodes")
	private List<RateCode> rateCodes;

	public List<RateCode> getRateCodes() {
		return rateCodes;
	}
}
