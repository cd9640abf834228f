/*
 * Maps an out element that holds a list of orders under the orders alias, next to the fields
 * inherited from Result.
 */
package org.server.memeber.crs.response;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import org.server.memeber.Order;
import org.server.memeber.crs.Result;

@XStreamAlias("out")
public class OrderResponse extends Result {

	@XStreamAlias("orders")
	private List<Order> orders;

	public List<Order> getOrders() {
		return orders;
	}
}
