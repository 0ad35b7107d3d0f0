/*
 * Checks that once enviromentType is set, a key prefixed with that environment name and a dot
 * replaces the plain key during placeholder resolution. Keys with no such override keep their
 * plain value.
 */
package com.lenovo.lmm.framework.environment;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

public class PropertyPlaceholderConfigurerCustomerTest {

	@Test
	public void environmentKeyOverridesDefault() {
		Properties props = new Properties();
		props.setProperty("enviromentType", "uat");
		props.setProperty("x", "default");
		props.setProperty("uat.x", "fromEnv");
		props.setProperty("y", "plain");
		PropertyPlaceholderConfigurerCustomer configurer = new PropertyPlaceholderConfigurerCustomer();
		configurer.setProperties(props);

		GenericApplicationContext context = new GenericApplicationContext();
		context.addBeanFactoryPostProcessor(configurer);
		RootBeanDefinition bean = new RootBeanDefinition(String.class);
		bean.getConstructorArgumentValues().addGenericArgumentValue("${x}/${y}");
		context.registerBeanDefinition("value", bean);
		context.refresh();

		// x resolves through uat.x, while y has no uat.y and keeps its own value. The configurer
		// also records uat as the current environment.
		assertEquals("fromEnv/plain", context.getBean("value"));
		assertEquals("uat", CurrentEnvrioment.getEnvironment());
		context.close();
	}
}
