/*
 * Stand-in for the maker's ASO client library, which can't be had here: builds the document that
 * GenericAsoClientImpl sends to ASO MAR.
 */
package com.rensatec.aso.consumer;

import com.rensatec.aso.client.GenericAsoClientImpl;

import org.json.JSONObject;

public class SendDocumentInfo {

	public SendDocumentInfo(GenericAsoClientImpl client) {
	}

	public JSONObject buildPayloadV04(String referenceNumber, String businessName, String name, String createdDate) {
		return new JSONObject().put("referenceNumber", referenceNumber).put("businessName", businessName)
				.put("name", name).put("createdDate", createdDate);
	}
}
