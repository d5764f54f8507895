/*
 * Builds a GET URL from a base address and an ordered list of key-value pairs, appending them as a
 * query string with each value URL-encoded as UTF-8.
 */
package com.bosch.gotoapp.utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class APIRequest {
	private String url;
	private ArrayList<NameValuePair> params;

	APIRequest(String url) {
		this.url = url;
		params = new ArrayList<NameValuePair>();
	}

	void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public String getUrl() {

		try {

			StringBuilder sb = new StringBuilder();
			if (params != null && !params.isEmpty()) {
				sb.append("?");
				for (NameValuePair pair : params) {
					String param = pair.getName() + "="
							+ URLEncoder.encode(pair.getValue(), "UTF-8");
					// The first pair follows "?" directly, because the builder's length is then 1,
					// and later pairs are joined by "&". For example, ("a","x y") and ("b","1")
					// give url?a=x+y&b=1; keys are not encoded.
					if (sb.length() > 1) {
						sb.append("&").append(param);
					} else {
						sb.append(param);
					}
				}
			}
			return url + sb;
		} catch (Exception e) {
			// Any exception while encoding yields null instead of a URL.
			return null;
		}
	}

}
