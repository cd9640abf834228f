/*
 * Maps an out element that holds a list of Gres entries under the gres alias; unlike its siblings,
 * it does not extend Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.server.memeber.crs.Gres;

@XStreamAlias("out")
public class GresResponse {

	@XStreamAlias("gres")
	private List<Gres> gres;

	public List<Gres> getGres() {
		return gres;
	}

	public void setGres(List<Gres> gres) {
		this.gres = gres;
	}

}
