/*
 * The XStream every accessor uses for booking-service XML: it skips reply elements a bean does
 * not map, and it may build the org.server.memeber beans. It parses through the platform's DOM,
 * so it needs no extra pull-parser jar.
 */
package org.server.bussiness.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

public class ASCXStream extends XStream {

	public ASCXStream() {
		super(new DomDriver("UTF-8"));
		ignoreUnknownElements();
		allowTypesByWildcard(new String[] { "org.server.memeber.**" });
	}
}
