/*
 * Stand-in for Baidu's route search (com.baidu.mapapi.search.route.PlanNode): a start or end point of a
 * route, here always given by its position.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	LatLng location;

	public static PlanNode withLocation(LatLng location) {
		PlanNode node = new PlanNode();
		node.location = location;
		return node;
	}
}
