package com.allevan.webservices;

import java.util.Map;
import java.util.TreeMap;

import com.allevan.base.GOinError;

import routedefault.SoapClient;

/**
 * A SOAP 1.2 web service: posts the call as SoapClient does and returns the whole reply, or ""
 * when there is no reply.
 */
public class BaseWebService extends SoapClient {

	protected BaseWebService(String serviceUrl, String namespace) {
		super(serviceUrl, namespace);
	}

	protected void renameServiceUrl(String url) {
		this.url = url;
	}

	protected String call(String method, String params) {
		return postSoap(method, params, null);
	}

	/** On no reply the error, if given, gets the no-connection cause. */
	protected String call(String method, String params, GOinError error) {
		String result = call(method, params);
		if (result.length() == 0 && error != null) {
			error.setCause(GOinError.genNoConnection().getCause());
			error.setContext(method);
		}
		return result;
	}

	/** Each parameter as {@code <key>value</key>}, in key order. */
	protected String call(String method, TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet())
			sb.append('<').append(param.getKey()).append('>').append(escapeXml(param.getValue())).append("</").append(param.getKey()).append('>');
		return call(method, sb.toString());
	}

	private static String escapeXml(String s) {
		if (s == null)
			return null;
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
