/*
 * Reads mar_quartz.properties once, takes the cron expression from mar_quartz.cron, and schedules
 * InformaFoliosJob on a Quartz scheduler that is configured from the org.quartz entries of the
 * same file. main returns after starting the scheduler and logging the cron.
 */
package com.rensatec.mar.quartz;

import com.rensatec.mar.utils.PropertiesUtils;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Programa InformaFoliosJob con la expresión cron mar_quartz.cron de mar_quartz.properties
 */
public class Main {

	private static Logger log = LogManager.getLogger(Main.class);

	public static void main(String[] args) throws Exception {
		Properties properties = PropertiesUtils.getProperties("mar_quartz.properties");
		String cron = PropertiesUtils.getProperty(properties, "mar_quartz.cron");
		// StdSchedulerFactory receives only the properties filtered by the org.quartz prefix, so
		// Quartz settings such as the thread pool belong in mar_quartz.properties under that
		// prefix.
		Scheduler scheduler = new StdSchedulerFactory(PropertiesUtils.getFilterProperties(properties, "org.quartz")).getScheduler();
		// An invalid cron expression makes cronSchedule throw here, before anything is scheduled
		// or started.
		scheduler.scheduleJob(JobBuilder.newJob(InformaFoliosJob.class).build(),
				TriggerBuilder.newTrigger().withSchedule(CronScheduleBuilder.cronSchedule(cron)).build());
		scheduler.start();
		log.info("InformaFoliosJob programado con cron: " + cron);
	}
}
