/*
 * Stand-in for Baidu's route search (com.baidu.mapapi.search.route.WalkingRouteLine): one walking route
 * and its steps, each with its instruction text.
 */
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteLine {

	private List<WalkingStep> steps;

	WalkingRouteLine(List<WalkingStep> steps) {
		this.steps = steps;
	}

	public List<WalkingStep> getAllStep() {
		return steps;
	}

	public static class WalkingStep {

		private String instructions;

		WalkingStep(String instructions) {
			this.instructions = instructions;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
