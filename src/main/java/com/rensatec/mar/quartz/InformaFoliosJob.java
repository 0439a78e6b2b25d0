/*
 * Quartz job whose execute runs one ReportFolio.report pass between start and end log lines.
 */
package com.rensatec.mar.quartz;

import com.rensatec.mar.manager.ReportFolio;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;

public class InformaFoliosJob implements Job {
	
	private static Logger log = LogManager.getLogger(InformaFoliosJob.class);
	
	@Override
	public void execute(JobExecutionContext context) {
		log.info("Inicia Quartz!");
		// report catches and logs any Exception itself, so none reaches Quartz from here.
		ReportFolio.report();
		log.info("Termina Quartz.");
	}
}
