/*
 * Stand-in for the ASO MAR service, which can't be had here: /tsec gives a token for a non-empty
 * payload, /sendDocumentInfo takes a document with a token it gave and its four values.
 * Run: AsoMarServer <port>; it listens on loopback only.
 */
package com.rensatec.aso.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AsoMarServer {

	/** Documents accepted, in order of arrival. */
	public static final List<JSONObject> documentos = new CopyOnWriteArrayList<>();
	private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
	private static final String[] CAMPOS = { "referenceNumber", "businessName", "name", "createdDate" };

	public static void main(String[] args) throws IOException {
		System.out.println("ASO MAR stand-in on port " + start(Integer.parseInt(args[0])).getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tsec", ex -> {
			int status = 400;
			if (!leer(ex).isEmpty()) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				ex.getResponseHeaders().add("tsec", token);
				status = 200;
			}
			responder(ex, status);
		});
		server.createContext("/sendDocumentInfo", ex -> {
			String body = leer(ex);
			if (!tokens.contains(ex.getRequestHeaders().getFirst("tsec"))) {
				responder(ex, 401);
				return;
			}
			try {
				JSONObject documento = new JSONObject(body);
				for (String campo : CAMPOS) {
					if (documento.optString(campo).isEmpty())
						throw new IllegalArgumentException(campo);
				}
				System.out.println(documento);
				documentos.add(documento);
				responder(ex, 204);
			} catch (RuntimeException e) {
				responder(ex, 400);
			}
		});
		server.start();
		return server;
	}

	private static String leer(HttpExchange ex) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))) {
			return reader.lines().collect(Collectors.joining("\n"));
		}
	}

	private static void responder(HttpExchange ex, int status) throws IOException {
		ex.sendResponseHeaders(status, -1);
		ex.close();
	}
}
