/*
 * Stand-in for the maker's ASO client library, which can't be had here: it asks the TSEC service
 * for a token and sends the document to ASO MAR with it.
 */
package com.rensatec.aso.client;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class GenericAsoClientImpl {

	private final String urlTsec;
	private final String urlAso;
	private final String payloadTsec;

	public GenericAsoClientImpl(String urlTsec, String urlAso, String payloadTsec) {
		this.urlTsec = urlTsec;
		this.urlAso = urlAso;
		this.payloadTsec = payloadTsec;
	}

	public HttpResponse sendRequestHttpResponseObject(String json) throws IOException {
		try (CloseableHttpClient http = HttpClients.createDefault()) {
			HttpResponse respuestaTsec = post(http, urlTsec, payloadTsec, null);
			Header tsec = respuestaTsec.getFirstHeader("tsec");
			if (tsec == null)
				throw new IOException("Sin token TSEC, statusCode " + respuestaTsec.getStatusLine().getStatusCode());
			return post(http, urlAso, json, tsec.getValue());
		}
	}

	private static HttpResponse post(CloseableHttpClient http, String url, String body, String tsec) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(body, ContentType.APPLICATION_JSON));
		if (tsec != null)
			post.setHeader("tsec", tsec);
		HttpResponse response = http.execute(post);
		EntityUtils.consume(response.getEntity());
		return response;
	}
}
