/*
 * Base for Volley requests whose optional body is an XML string sent as UTF-8. It passes the
 * parsed response to a listener, and a subclass supplies the parsing.
 */
package com.quarevel.lib.volley;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request that sends an XML body (when there is one) and hands the parsed response to its
 * listener; subclasses parse the response.
 */
public abstract class XmlRequest<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Declares the body as UTF-8 XML, matching the encoding used in getBody.
	 */
	private static final String PROTOCOL_CONTENT_TYPE = "text/xml; charset=" + PROTOCOL_CHARSET;

	private final Response.Listener<T> mListener;
	private final String mRequestBody;

	public XmlRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mRequestBody = requestBody;
	}

	@Override
	protected void deliverResponse(T response) {
		// With no listener, the response is dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body yields null, so no body is sent.
			return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 is supported, so this branch is not reached in practice.
			return null;
		}
	}
}
