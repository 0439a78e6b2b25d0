package com.rensatec.mar.dao;

import com.rensatec.mar.exception.ParamConfigDaoException;
import com.rensatec.mar.utils.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Consulta los parámetros de configuración guardados en base de datos
 *
 */
public class ParamConfigDao {

	/**
	 * Obtiene el valor del parámetro a partir del nombre 
	 * 
	 * @param conn
	 *            conexion a la base de datos
	 * @param nbParametro
	 *            nombre del parámetro
	 * @return el valor del parámetro
	 * @throws ParamConfigDaoException
	 */
	public static String getTxValorParam(Connection conn, String nbParametro) throws ParamConfigDaoException {
		// If no row matches, next() returns false and reading column 1 throws, so a missing
		// parameter surfaces as ParamConfigDaoException. With duplicate names only the first row
		// is read.
		PreparedStatement ps = null;
		ResultSet rs = null;
		String query = "SELECT TX_VALORPARAM FROM GORAPR.TATN008_PARAMCONF WHERE NB_PARAMETRO = ?";
		try {
			ps = conn.prepareStatement(query);
			ps.setString(1, nbParametro);
			rs = ps.executeQuery();
			rs.next();
			return rs.getString(1);
		} catch (Exception e) {
			throw new ParamConfigDaoException(String.format("Error al obtener parametro '%s' de base de datos", nbParametro), e);
		} finally {
			// The connection belongs to the caller and stays open; only the result set and
			// statement are closed.
			DBUtils.close(rs);
			DBUtils.close(ps);
		}
	}
}
