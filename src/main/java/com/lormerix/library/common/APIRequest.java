package com.lormerix.library.common;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 
 * Utility class used for constructing API urls
 *
 */
public class APIRequest {

	private String url;
	private ArrayList<NameValuePair> params;
	
	public APIRequest(final String URL) {
		url = URL;
		params = new ArrayList<NameValuePair>();
	}
	
	/**
	 * Returns url plus a query string. Only the values are URL-encoded; the names go in raw. Any
	 * exception, such as one from a null value, makes this return null.
	 */
	public String getUrl() {
		try {
			String url_with_params = "";
			
			// Append the parameters to the URL as a query string
			if (params != null && params.isEmpty() == false) {
				url_with_params += "?";
				for(NameValuePair nvp : params) {
					String param = nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), "UTF-8");
					// A length of 1 means only "?" has been added, so the first pair gets no "&".
					// For example, q="a b" and n="2" give ?q=a+b&n=2.
					if (url_with_params.length() > 1)
						url_with_params += "&" + param;
					else
						url_with_params += param; 
				}
			}
			
			return url + url_with_params;
		}
		catch (Exception ex) {
			return null;
		}
	}
}
