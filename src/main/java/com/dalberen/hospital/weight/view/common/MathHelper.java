/*
 * Arithmetic on doubles carried out in decimal. Each operand goes through its shortest decimal
 * string, then BigDecimal, then back to double, which avoids binary rounding error.
 */
package com.dalberen.hospital.weight.view.common;

import java.math.BigDecimal;

/**
 * 精确的十进制运算, 避免 62.3 - 5 之类的浮点误差.
 */
public class MathHelper {
	private static final MathHelper INSTANCE = new MathHelper();

	public static MathHelper getInstance() {
		return INSTANCE;
	}

	public double add(double a, double b) {
		// Double.toString gives the shortest decimal form, so add(0.1, 0.2) returns 0.3, where
		// plain addition gives 0.30000000000000004.
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public double sub(double a, double b) {
		return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}
}
