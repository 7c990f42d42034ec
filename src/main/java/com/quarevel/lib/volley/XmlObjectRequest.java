/*
 * Builds a Volley request that decodes the response body into a String using the charset from the
 * response headers and delivers it with cache data parsed from those headers; any failure while
 * decoding is reported as a ParseError instead of a result.
 */
package com.quarevel.lib.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class XmlObjectRequest extends XmlRequest<String> {

	public XmlObjectRequest(int method, String url, String xmlRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, xmlRequest, listener, errorListener);
	}

	/**
	 * Picks GET when no XML body is given and POST otherwise.
	 */
	public XmlObjectRequest(String url, String xmlRequest, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(xmlRequest == null ? Method.GET : Method.POST, url, xmlRequest, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> resp;

		try {
			String xmlString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			resp = Response.success(xmlString, HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			resp = Response.error(new ParseError(e));

		} catch (Exception e) {
			resp = Response.error(new ParseError(e));
		}

		return resp;
	}

}
