/*
 * Checks DateUtils.daysDiff and the filtering and missing-key behaviour of PropertiesUtils.
 */
package com.rensatec.mar.utils;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void daysDiffDaDiasEnterosConSigno() throws Exception {
		// daysDiff returns the first date minus the second, in whole days.
		assertEquals(1, DateUtils.daysDiff("yyyyMMdd", "20261216", "20261215"));
		assertEquals(-1, DateUtils.daysDiff("yyyyMMdd", "20261215", "20261216"));
		// The two values are 23 hours apart (10:00 on the 15th to 09:00 on the 16th), so the
		// result is 0: part of a day does not count.
		assertEquals(0, DateUtils.daysDiff("yyyyMMddHH", "2026121609", "2026121510"));
	}

	@Test
	public void getFilterPropertiesCopiaSoloElPrefijo() {
		Properties properties = new Properties();
		properties.setProperty("org.quartz.threadPool.threadCount", "1");
		properties.setProperty("mar_quartz.cron", "0 0 6 * * ?");
		Properties filtradas = PropertiesUtils.getFilterProperties(properties, "org.quartz");
		assertEquals(1, filtradas.size());
		assertEquals("1", filtradas.getProperty("org.quartz.threadPool.threadCount"));
	}

	/**
	 * A key that is absent makes getProperty throw rather than return null.
	 */
	@Test(expected = Exception.class)
	public void getPropertyFallaSinLaClave() throws Exception {
		PropertiesUtils.getProperty(new Properties(), "mar_quartz.cron");
	}
}
