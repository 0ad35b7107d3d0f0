package com.lenovo.lmm.framework.environment;

/**
 * Holds the name of the environment this process runs in, as read from "enviromentType".
 */
public class CurrentEnvrioment {

	private static String environment;

	public static String getEnvironment() {
		return environment;
	}

	public static void setEnvironment(String environment) {
		CurrentEnvrioment.environment = environment;
	}
}
