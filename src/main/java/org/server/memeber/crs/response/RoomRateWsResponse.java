/*
 * Maps an out element whose roomRateWS entries fill roomRateWSList, next to the fields inherited
 * from Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.server.memeber.crs.Result;
import org.server.memeber.crs.RoomRateWS;

@XStreamAlias("out")
public class RoomRateWsResponse extends Result {
	/**
	 * The alias ties this list to roomRateWS elements, so the Java name can change freely.
	 */
	@XStreamAlias("roomRateWS")
	private List<RoomRateWS> roomRateWSList;

	public List<RoomRateWS> getRoomRateWSList() {
		return roomRateWSList;
	}

	public void setRoomRateWSList(List<RoomRateWS> roomRateWSList) {
		this.roomRateWSList = roomRateWSList;
	}

}
