/*
 * Copies every property whose key starts with the enviromentType value plus a dot onto the key
 * without that prefix, then lets Spring resolve placeholders. Environment-specific values
 * therefore override the defaults, and the environment is recorded through CurrentEnvrioment.
 */
package com.lenovo.lmm.framework.environment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 称呼:除了加载默认配置外,需要过滤当前运行环境的配置
 * 
 */
public class PropertyPlaceholderConfigurerCustomer extends
		PropertyPlaceholderConfigurer {

	/**
	 * 处理属性
	 * 
	 * @param beanFactoryToProcess
	 * @param props
	 * @throws BeansException
	 */
	protected void processProperties(
			ConfigurableListableBeanFactory beanFactoryToProcess,
			Properties props) throws BeansException {
		String env = (String)props.get("enviromentType");
		CurrentEnvrioment.setEnvironment(env);
		 
		logger.debug("--->alexenv-env:" + env);
		env = env + ".";
		List list = new ArrayList();
		Set<Map.Entry<Object, Object>> entrys = props.entrySet();
		for (Map.Entry entry : entrys) {
			String key = String.valueOf(entry.getKey());
			// Matches are only collected here, because writing to props while iterating its entry
			// set could throw ConcurrentModificationException.
			if (key.startsWith(env)) {
				list.add(entry);
			}
		}
		for (Map.Entry entry : (List<Map.Entry>)list) {
			String key = String.valueOf(entry.getKey());
			// With env "dev", the key "dev.db.url" becomes "db.url" and replaces any default of
			// that name; the prefixed entry also stays.
			key = key.substring(env.length());
			props.put(key, String.valueOf(entry.getValue()));
		}
		super.processProperties(beanFactoryToProcess, props);
	}

}
