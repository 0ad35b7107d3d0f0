package com.lenovo.lmm.framework.utils;

import java.util.Arrays;

public class StringUtils {

	private StringUtils() {
	}

	/**
	 * The bound parameters as one readable string, e.g. "[1, abc, null]"; null gives "null".
	 */
	public static String paramsToString(Object[] params) {
		return Arrays.deepToString(params);
	}
}
