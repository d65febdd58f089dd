package com.calterix.android.maps;

/**
 * A SOAP 1.2 web service of the map: the shared BaseWebService.
 */
class BaseWebService extends com.allevan.webservices.BaseWebService {
	protected BaseWebService(String serviceUrl, String namespace) {
		super(serviceUrl, namespace);
	}
}
