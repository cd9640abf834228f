/*
 * One list row: a label in item and its text in value.
 */
package org.server.surface.v2;

public class ItemValue {
	public String item;
	public String value;
	public String itemtype;
}
