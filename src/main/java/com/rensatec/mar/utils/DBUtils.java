package com.rensatec.mar.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DBUtils {

	private static Logger log = LogManager.getLogger(DBUtils.class);

	/**
	 * Abre una conexión a la base de datos configurada en mar_quartz.properties
	 */
	public static Connection getDSConnection() throws Exception {
		Properties properties = PropertiesUtils.getProperties("mar_quartz.properties");
		return DriverManager.getConnection(PropertiesUtils.getProperty(properties, "mar_quartz.db.url"),
				PropertiesUtils.getProperty(properties, "mar_quartz.db.user"),
				PropertiesUtils.getProperty(properties, "mar_quartz.db.password"));
	}

	/**
	 * Cierra el recurso si no es null; un error al cerrar solo se registra.
	 */
	public static void close(AutoCloseable resource) {
		try {
			if (resource != null)
				resource.close();
		} catch (Exception e) {
			log.warn("Error al cerrar " + resource, e);
		}
	}
}
