package com.rensatec.mar.dao;

import com.rensatec.mar.exception.ParamConfigDaoException;
import com.rensatec.mar.utils.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Consulta el estatus del proceso Quartz en base de datos
 *
 */
public class QuartzCtrlDao {

	/**
	 * Obtiene el estatus del programa
	 * 
	 * @param conn conexión a la base de datos
	 * @param id del parámetro a obtener su status
	 * @return el status del programa
	 * @throws ParamConfigDaoException
	 */
	public static String getStatus(Connection conn, String id) throws ParamConfigDaoException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Same table and query as ParamConfigDao: the id is looked up as a parameter name.
		String query = "SELECT TX_VALORPARAM FROM GORAPR.TATN008_PARAMCONF WHERE NB_PARAMETRO = ?";
		try {
			ps = conn.prepareStatement(query);
			ps.setString(1, id);
			rs = ps.executeQuery();
			// With no matching row, reading column 1 throws and is wrapped below.
			rs.next();
			return rs.getString(1);
		} catch (Exception e) {
			throw new ParamConfigDaoException(String.format("Error al obtener parametro '%s' de base de datos", id), e);
		} finally {
			// The caller keeps ownership of the connection.
			DBUtils.close(rs);
			DBUtils.close(ps);
		}
	}
	
	/**
	 * Guarda el estatus del programa
	 * 
	 * @param conn conexión a la base de datos
	 * @param id del parámetro a guardar su status
	 * @param status el status del programa
	 * @throws ParamConfigDaoException
	 */
	public static void putStatus(Connection conn, String id, String status) throws ParamConfigDaoException {
		PreparedStatement ps = null;
		String query = "UPDATE GORAPR.TATN008_PARAMCONF SET TX_VALORPARAM = ? WHERE NB_PARAMETRO = ?";
		try {
			ps = conn.prepareStatement(query);
			ps.setString(1, status);
			ps.setString(2, id);
			ps.executeUpdate();
		} catch (Exception e) {
			throw new ParamConfigDaoException(String.format("Error al guardar parametro '%s' en base de datos", id), e);
		} finally {
			DBUtils.close(ps);
		}
	}
}
