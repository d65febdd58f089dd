package com.zalvolio.android.locator;

/**
 * The locator's SOAP web services: com.allevan.webservices.BaseWebService for the locator's
 * hosts.
 */
class Bundle_BaseWebService extends com.allevan.webservices.BaseWebService {

	protected Bundle_BaseWebService(String serviceUrl, String namespace) {
		super(serviceUrl, namespace);
	}
}
