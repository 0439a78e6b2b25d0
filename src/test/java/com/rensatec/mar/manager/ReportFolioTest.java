/*
 * Runs ReportFolio.report end to end. Before each test, the schema in the database named by
 * mar_quartz.properties is rebuilt, and the result path and both ASO URLs are pointed at a
 * temporary folder and an in-process AsoMarServer. Each test writes .RESULT files of JSON lines
 * and calls report. It then checks which documents the server recorded, which files were renamed,
 * deleted or kept, and the mar_quartz.status row.
 */
package com.rensatec.mar.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensatec.aso.stub.AsoMarServer;
import com.rensatec.mar.dao.ParamConfigDao;
import com.rensatec.mar.dao.QuartzCtrlDao;
import com.rensatec.mar.exception.ParamConfigDaoException;
import com.rensatec.mar.utils.DBUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportFolioTest {

	/**
	 * Static because a single server, started in iniciaAso, serves every test in the class.
	 */
	private static HttpServer aso;
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private Connection conn;

	@BeforeClass
	public static void iniciaAso() throws Exception {
		// Port 0 lets the system choose a free port; cargaEsquema reads the real port from the
		// server address.
		aso = AsoMarServer.start(0);
	}

	@AfterClass
	public static void detieneAso() {
		aso.stop(0);
	}

	/** Loads the shipped schema and points it at the temporary folder and the stand-in. */
	@Before
	public void cargaEsquema() throws Exception {
		conn = DBUtils.getDSConnection();
		// Dropping everything and rerunning schema.sql gives each test a fresh database, so a
		// status such as EN PROCESO set by one test cannot reach the next. These are H2 commands.
		conn.createStatement().execute("DROP ALL OBJECTS");
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:schema.sql'");
		String url = "http://localhost:" + aso.getAddress().getPort();
		// These rows are written after the script runs, so report reads and writes files in the
		// temporary folder and calls the local server's port.
		QuartzCtrlDao.putStatus(conn, "mar_quartz.result.path", carpeta.getRoot().getPath());
		QuartzCtrlDao.putStatus(conn, "mar_quartz.aso.tsec.url", url + "/tsec");
		QuartzCtrlDao.putStatus(conn, "mar_quartz.aso.sendDocumentInfo.url", url + "/sendDocumentInfo");
		// The server's document list is static and shared, so it is emptied before each test to
		// keep the size and index checks per test.
		AsoMarServer.documentos.clear();
	}

	@After
	public void cierra() {
		// DBUtils.close ignores null, so a failed getDSConnection in setup does not add a
		// NullPointerException here.
		DBUtils.close(conn);
	}

	/**
	 * Returns a date in yyyyMMdd form; for example, fecha(1) on 2026-12-16 gives 20261215, the
	 * date that report treats as yesterday's file.
	 */
	private static String fecha(int diasAtras) {
		return LocalDate.now().minusDays(diasAtras).format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	/**
	 * Builds one file line of the form {"success":[{"nn":..,"_s3_key":..,"n":"doc.pdf","f":..}]}.
	 * The assertions expect _s3_key to arrive as referenceNumber, and f (20261130) as createdDate
	 * 30/11/2026.
	 */
	private static String linea(String nn, String key, String f) {
		JSONObject folio = new JSONObject().put("nn", nn).put("_s3_key", key).put("n", "doc.pdf").put("f", f);
		return new JSONObject().put("success", new JSONArray().put(folio)).toString();
	}

	/**
	 * Writes each argument as one line; with no lines the file is empty, which is enough for the
	 * tests that only look at file names.
	 */
	private File archivo(String nombre, String... lineas) throws Exception {
		File file = new File(carpeta.getRoot(), nombre);
		Files.write(file.toPath(), Arrays.asList(lineas));
		return file;
	}

	@Test
	public void reportaElResultDeAyerYLoMarcaProcessed() throws Exception {
		File ayer = archivo("folio_01_" + fecha(1) + ".RESULT", linea("ACME", "k1", "20261130"), linea("ACME", "k2", "20261201"));
		// A file from two days ago is not reported; it must still exist afterwards under its own
		// name.
		File otro = archivo("folio_01_" + fecha(2) + ".RESULT", linea("ACME", "k3", "20261130"));
		ReportFolio.report();
		assertEquals(2, AsoMarServer.documentos.size());
		assertEquals("30/11/2026", AsoMarServer.documentos.get(0).getString("createdDate"));
		assertEquals("k2", AsoMarServer.documentos.get(1).getString("referenceNumber"));
		assertEquals("01/12/2026", AsoMarServer.documentos.get(1).getString("createdDate"));
		assertFalse(ayer.exists());
		// A reported file is renamed by appending .PROCESSED to its full name, not by replacing
		// the extension.
		assertTrue(new File(ayer.getPath() + ".PROCESSED").exists());
		assertTrue(otro.exists());
		assertEquals("TERMINADO", QuartzCtrlDao.getStatus(conn, "mar_quartz.status"));
	}

	@Test
	public void enProcesoNoReportaElResult() throws Exception {
		// With the status row at EN PROCESO, report must leave yesterday's file untouched and send
		// nothing.
		QuartzCtrlDao.putStatus(conn, "mar_quartz.status", "EN PROCESO");
		File ayer = archivo("folio_01_" + fecha(1) + ".RESULT", linea("ACME", "k1", "20261130"));
		ReportFolio.report();
		assertTrue(ayer.exists());
		assertTrue(AsoMarServer.documentos.isEmpty());
	}

	@Test
	public void borraProcessedMasAntiguosQueDays2delete() throws Exception {
		// Covers the retention boundary: a .PROCESSED file 8 days old is deleted, one exactly 7
		// days old is kept, and a .txt file is never deleted, even at 9 days.
		File viejo = archivo("folio_01_" + fecha(8) + ".RESULT.PROCESSED");
		File limite = archivo("folio_02_" + fecha(7) + ".RESULT.PROCESSED");
		File txt = archivo("folio_03_" + fecha(9) + ".txt");
		File ayer = archivo("folio_04_" + fecha(1) + ".RESULT", linea("ACME", "k1", "20261130"));
		ReportFolio.report();
		assertFalse(viejo.exists());
		assertTrue(limite.exists());
		assertTrue(txt.exists());
		// Cleanup and reporting happen in the same run.
		assertTrue(new File(ayer.getPath() + ".PROCESSED").exists());
	}

	@Test
	public void unaLineaSinSuccessDejaElResultYUnRechazoDeAsoNoDetieneLasDemas() throws Exception {
		// A line with no success array leaves the file under its .RESULT name.
		File sinSuccess = archivo("folio_01_" + fecha(1) + ".RESULT", "{\"error\":[]}");
		ReportFolio.report();
		assertTrue(sinSuccess.exists());
		sinSuccess.delete();
		// The file is removed and the status reset to TERMINADO, so the second run is not held
		// back by the state the failed run left.
		QuartzCtrlDao.putStatus(conn, "mar_quartz.status", "TERMINADO");
		// The k2 line has an empty nn, so the server answers 400 for it; k1 and k3 must still
		// arrive, and the file is still marked processed.
		File rechazo = archivo("folio_02_" + fecha(1) + ".RESULT", linea("ACME", "k1", "20261130"), linea("", "k2", "20261130"),
				linea("ACME", "k3", "20261130"));
		ReportFolio.report();
		assertEquals(2, AsoMarServer.documentos.size());
		assertEquals("k3", AsoMarServer.documentos.get(1).getString("referenceNumber"));
		assertTrue(new File(rechazo.getPath() + ".PROCESSED").exists());
		assertEquals("TERMINADO", QuartzCtrlDao.getStatus(conn, "mar_quartz.status"));
	}

	@Test(expected = ParamConfigDaoException.class)
	public void parametroInexistente() throws Exception {
		ParamConfigDao.getTxValorParam(conn, "mar_quartz.no.existe");
	}
}
