/*
 * Calls Main.main and inspects the scheduler it started: the first job must be of class
 * InformaFoliosJob, and its trigger must carry the cron expression that the test
 * mar_quartz.properties sets.
 */
package com.rensatec.mar.quartz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

public class MainTest {

	@Test
	public void programaInformaFoliosJobConElCronConfigurado() throws Exception {
		Main.main(new String[0]);
		// Main keeps no reference to its scheduler, so the test takes it from the scheduler
		// repository of this JVM.
		Scheduler scheduler = new StdSchedulerFactory().getAllSchedulers().iterator().next();
		try {
			assertTrue(scheduler.isStarted());
			JobKey job = scheduler.getJobKeys(GroupMatcher.anyJobGroup()).iterator().next();
			assertEquals(InformaFoliosJob.class, scheduler.getJobDetail(job).getJobClass());
			assertEquals("0 0 6 * * ?", ((CronTrigger) scheduler.getTriggersOfJob(job).get(0)).getCronExpression());
		} finally {
			// Shutdown runs in finally so the scheduler's threads and its registration do not
			// outlive the test.
			scheduler.shutdown();
		}
	}
}
