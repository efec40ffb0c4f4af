package com.cylalix.wireless.yc.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {
	/**
	 * v1 / v2 rounded half up to scale decimals.
	 */
	public static double div(double v1, double v2, int scale) {
		// Double.toString keeps the short decimal form, so 0.1 stays 0.1; div(10, 3, 2) gives
		// 3.33. A v2 of 0 throws ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}
}
