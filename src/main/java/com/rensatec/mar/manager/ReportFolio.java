package com.rensatec.mar.manager;

import com.rensatec.aso.client.GenericAsoClientImpl;
import com.rensatec.aso.consumer.SendDocumentInfo;
import com.rensatec.mar.dao.ParamConfigDao;
import com.rensatec.mar.dao.QuartzCtrlDao;
import com.rensatec.mar.exception.ParamConfigDaoException;
import com.rensatec.mar.utils.DBUtils;
import com.rensatec.mar.utils.DateUtils;

import fd.org.apache.http.HttpResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Procesa los documentos digitales del folio y los 
 * reporta a ASO MAR
 * 
 *
 */
public class ReportFolio {

	/**
	 * report() fills these before any file is handled; reportAso and deleteOldFile only work after
	 * that.
	 */
	private static Logger log = LogManager.getLogger(ReportFolio.class);
	private static String urlTsec;
	private static String urlAso;
	private static String payloadTsec;
	private static Connection conn;

	/**
	 * Reporta a ASO los documentos digitales de los archivos .RESULT del directorio.
	 * Los parámetros de la configuración:
	 * mar_quartz.result.path, mar_quartz.aso.tsec.url, mar_quartz.aso.sendDocumentInfo.url
	 *  y mar_quartz.aso.tsec.payload se obtienen de la base de datos.
	 */
	public static void report() {
		// Every exception is logged here and none propagates, and the connection is closed in the
		// finally block even when a lookup fails.
		try {
			log.info("Start MAR batch report");
			conn = DBUtils.getDSConnection();
			log.debug("Ok... Get database connection");
			String path = ParamConfigDao.getTxValorParam(conn, "mar_quartz.result.path");
			log.debug("Ok... Get path param from database");
			File file = new File(path);
			Validate.isTrue(file.exists(), "El directorio '%s' no existe", path);
			Validate.isTrue(file.isDirectory(), "No es un directorio");
			urlTsec = ParamConfigDao.getTxValorParam(conn, "mar_quartz.aso.tsec.url");
			urlAso = ParamConfigDao.getTxValorParam(conn, "mar_quartz.aso.sendDocumentInfo.url");
			payloadTsec = ParamConfigDao.getTxValorParam(conn, "mar_quartz.aso.tsec.payload");
			processFilesFromFolder(file);
			log.info("Finish MAR batch report");
		} catch (Exception e) {
			log.error(e);
		} finally {
			DBUtils.close(conn);
		}
	}

	/*
	 * Recorre los archivos del directorio, cuyo nombre lleva la fecha
	 * yyyyMMdd como tercer segmento separado por '_':
	 * 
	 * - Los archivos .RESULT con fecha del día anterior se reportan a ASO
	 * línea por línea y después se marcan como .PROCESSED
	 * - Los archivos .PROCESSED más antiguos que los días configurados en
	 * mar_quartz.result.days2delete se borran
	 * - Cualquier otra extensión se registra como inválida
	 *
	 * Cada línea es un JSON con un arreglo "success" cuyo primer elemento
	 * contiene los campos nn, _s3_key, n y f (fecha yyyyMMdd).
	 */
	private static void processFilesFromFolder(File folder) throws IOException {
		BufferedReader br = null;
		try {
			SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdfAso = new SimpleDateFormat("dd/MM/yyyy");
			String today = sdfFile.format(new Date());
			// listFiles returns null on an I/O error; the resulting exception is logged by the
			// outer catch.
			for (File fileEntry : folder.listFiles()) {
				try {
					String fileName = fileEntry.getName();
					if (fileName.endsWith(".RESULT")) {
						String fileDate = getDateFromResultFile(fileName, sdfFile);
						// Only a .RESULT dated exactly one day before today is reported; files
						// with any other date are left untouched.
						if (DateUtils.daysDiff("yyyyMMdd", today, fileDate) == 1) {
							consultaStatus();
							int processed = 0;
							log.info("Begins to process today's file: " + fileEntry.getName());
							FileInputStream fstream = new FileInputStream(fileEntry);
							br = new BufferedReader(new InputStreamReader(fstream));
							// A line that ASO rejects is logged and the next lines are still reported.
							// Any other exception on a line aborts the file before the rename, so it
							// stays .RESULT. Lines reported before it have already been sent.
							for (String strLine; (strLine = br.readLine()) != null;) {
								JSONObject jsonObject = new JSONObject(strLine);
								Validate.isTrue(jsonObject.has("success"), "Attribute success not found");
								JSONArray success = jsonObject.getJSONArray("success");
								Validate.isTrue(success.length() > 0, "Success jsonArray is empty");
								JSONObject json = success.getJSONObject(0);
								String businessName = json.getString("nn");
								String _s3_key = json.getString("_s3_key");
								String name = json.getString("n");
								String date = json.getString("f");
								log.debug("Ok... businessName : " + businessName);
								// A bad date inside a line also lands in the ParseException catch,
								// which logs the file name.
								date = sdfAso.format(sdfFile.parse(date));
								try {
									reportAso(businessName, _s3_key, name, date);
									processed += 1;
								} catch (IllegalArgumentException e) {
									log.warn(e.getMessage());
								}
							}
							br.close();
							log.info("Ok... Informa ASO >> " + processed);
							// The suffix is appended, giving "name.RESULT.PROCESSED". The third
							// '_' segment is unchanged, so deleteOldFile can still read the date.
							fileEntry.renameTo(new File(fileEntry.getPath() + ".PROCESSED"));
							terminaTarea();
						}
					} else if (fileName.endsWith(".PROCESSED")) {
						String fileDate = getDateFromResultFile(fileName, sdfFile);
						deleteOldFile(fileEntry, fileDate, today, sdfFile);
					} else {
						throw new IllegalArgumentException(
								String.format("Invalid file extension: '%s' isn't a .RESULT or .PROCESSED", fileName));
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					// Thrown by split when the name has fewer than three '_' segments, e.g.
					// "a_b.RESULT".
					log.warn(String.format("Invalid document name format: '%s'", fileEntry.getName()));
				} catch (ParseException e) {
					log.warn(String.format("Invalid date format: '%s'", fileEntry.getName()));
				} catch (IllegalArgumentException e) {
					// Also catches Validate failures and a non-numeric days2delete value.
					log.warn(e.getMessage());
				} catch (Exception e) {
					log.error(e);
				}
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (br != null)
				br.close();
		}
	}
	
	private static void terminaTarea() throws ParamConfigDaoException {
		QuartzCtrlDao.putStatus(conn, "mar_quartz.status", "TERMINADO");
	}
	
	private static void consultaStatus() throws ParamConfigDaoException {
		Validate.isTrue(!"EN PROCESO".equals(QuartzCtrlDao.getStatus(conn, "mar_quartz.status")), "El proceso Quartz ya esta EN PROCESO");
		QuartzCtrlDao.putStatus(conn, "mar_quartz.status", "EN PROCESO");
	}

	/**
	 * Obtiene la fecha yyyyMMdd del nombre de un archivo, tomada
	 * del tercer segmento separado por '_'
	 * 
	 * @param fileName
	 *            el nombre del archivo
	 * @param sdf formato de la fecha
	 * @return la fecha del archivo
	 * @throws ParseException
	 */
	private static String getDateFromResultFile(String fileName, SimpleDateFormat sdf) throws ParseException {
		// parse only needs the segment to start with a readable date. The whole segment is
		// returned, so "a_b_yyyyMMdd.RESULT" yields "yyyyMMdd.RESULT".
		String fileDate = fileName.split("_")[2];
		sdf.parse(fileDate); // Validate format date
		return fileDate;
	}

	/**
	 * Reporta a ASO los datos del folio
	 * 
	 * @param businessName
	 *            valor del campo nn
	 * @param referenceNumber
	 *            valor del campo _s3_key
	 * @param name
	 *            valor del campo n
	 * @param createdDate
	 *            fecha de creación dd/MM/yyyy
	 * @throws Exception
	 *             Cuando el status code de la respuesta sea diferente 200 o 204
	 */
	private static void reportAso(String businessName, String referenceNumber, String name, String createdDate) throws Exception {
		// A new client is built for each reported line.
		GenericAsoClientImpl client = new GenericAsoClientImpl(urlTsec, urlAso, payloadTsec);
		SendDocumentInfo sendDocumentInfo = new SendDocumentInfo(client);
		JSONObject jsonObject = sendDocumentInfo.buildPayloadV04(referenceNumber, businessName, name, createdDate);
		HttpResponse response = client.sendRequestHttpResponseObject(jsonObject.toString());
		int statusCode = response.getStatusLine().getStatusCode();
		// A failure throws IllegalArgumentException, which the per-line catch logs as a warning.
		Validate.isTrue(statusCode == 200 || statusCode == 204, "Error on report to Aso Mar, satusCode %s", statusCode);
		log.debug("Ok... Send Folio to Aso Mar statusCode " + statusCode);
	}

	/**
	 * Borra el archivo si su antigüedad supera los días configurados
	 * en mar_quartz.result.days2delete
	 * 
	 * @param file
	 *            el archivo a borrar
	 * @param fileDate
	 *            la fecha del archivo en el formato de sdf
	 * @param today
	 *            el día de hoy
	 * @param sdf
	 *            formato de la fecha
	 * @throws ParseException
	 * @throws ParamConfigDaoException
	 */
	private static void deleteOldFile(File file, String fileDate, String today, SimpleDateFormat sdf) throws ParseException, ParamConfigDaoException {
		Date parseToday = sdf.parse(today);
		Date parseFileDate = sdf.parse(fileDate);
		long diffInMillies = parseToday.getTime() - parseFileDate.getTime();
		// Whole days, rounded, so a 23- or 25-hour day across a daylight-saving change counts as one.
		long diff = Math.round((double) diffInMillies / TimeUnit.DAYS.toMillis(1));
		// Read from the database once per .PROCESSED file.
		int graterThanDays = Integer.valueOf(ParamConfigDao.getTxValorParam(conn, "mar_quartz.result.days2delete")); 
		// Strictly greater: with 7 configured, a file 8 days old is deleted and a file 7 days old
		// is kept.
		if (diff > graterThanDays) {
			boolean isDeleted = file.delete();
			if (isDeleted) {
				log.info(String.format("Deleted file '%s' (%s days old) greater than '%s' days", file.getName(), diff, graterThanDays));
			} else {
				log.warn(String.format("Can't delete file '%s'", file.getName()));
			}
		}
	}
}
