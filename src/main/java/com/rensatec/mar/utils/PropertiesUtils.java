/*
 * Loads a properties file from the classpath and reads it: one method copies keys matching a
 * prefix into a new Properties, another looks up a key and throws when missing.
 */
package com.rensatec.mar.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesUtils {

	public static Properties getProperties(String path) throws IOException {
		InputStream input = PropertiesUtils.class.getClassLoader().getResourceAsStream(path);
		Properties properties = new Properties();
		properties.load(input);
		input.close();
		return properties;
	}

	public static Properties getFilterProperties(Properties properties, String prefix) {
		Properties props = new Properties();
		Enumeration<?> keys = properties.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = properties.getProperty(key);
			// The prefix match is case-sensitive, and propertyNames also yields default keys.
			if (key.startsWith(prefix)) {
				props.put(key, value);
			}
		}
		return props;
	}

	public static String getProperty(Properties properties, String key) throws Exception {
		// A key whose value is empty is returned as is, not treated as missing.
		String property = properties.getProperty(key);
		if (null == property)
			throw new Exception(String.format("No se encontro la propiedad con key = %s", key));
		return property;
	}
}
