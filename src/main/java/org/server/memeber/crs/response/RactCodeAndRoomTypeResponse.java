/*
 * Maps an out element that carries both rate codes and room types, each read into its own list
 * next to the fields inherited from Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.server.memeber.crs.RateCodeV2;
import org.server.memeber.crs.Result;
import org.server.memeber.crs.RoomType;

@XStreamAlias("out")
public class RactCodeAndRoomTypeResponse extends Result {

	@XStreamAlias("ratecodes")
	private List<RateCodeV2> ratecodes;
	/**
	 * The field is roomtype, but the XML element is rmType; the alias, not the field name, must
	 * match the XML.
	 */
	@XStreamAlias("rmType")
	private List<RoomType> roomtype;

	public List<RateCodeV2> getRatecodes() {
		return ratecodes;
	}

	public void setRatecodes(List<RateCodeV2> ratecodes) {
		this.ratecodes = ratecodes;
	}

	public List<RoomType> getRoomtype() {
		return roomtype;
	}

	public void setRoomtype(List<RoomType> roomtype) {
		this.roomtype = roomtype;
	}
}
