/*
 * Chooses the server generation that later hotel XML requests go to. The constructor hands the
 * type to PostXml, whose one-argument constructor is the only writer of the shared switch: "old"
 * sends every later post to ConfigServer.URL1, any other type back to ConfigServer.URL.
 */
package org.server.model;

import org.server.tool.PostXml;

public class HotelType {

	public HotelType(String type) {
		new PostXml(type);
	}
}
