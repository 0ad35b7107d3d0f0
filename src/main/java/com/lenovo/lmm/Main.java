package com.lenovo.lmm;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the back end from applicationContext.xml and keeps it running until the process is
 * stopped, closing the context on shutdown.
 */
public class Main {

	public static void main(String[] args) throws InterruptedException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		context.registerShutdownHook();
		Thread.currentThread().join();
	}
}
