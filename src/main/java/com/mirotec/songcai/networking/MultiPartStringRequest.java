/*
 * Collects named text fields and files in two HashMaps that MultiPartStack reads while writing the
 * body, then decodes the reply as a string and passes it to the listener. A repeated name replaces
 * the earlier entry, and parts come out in hash order, not in the order they were added.
 */
package com.mirotec.songcai.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose text fields and files are sent as multipart/form-data by MultiPartStack.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
	private final Response.Listener<String> mListener;
	/**
	 * Field name to value; a second put under the same name replaces the first.
	 */
	private final Map<String, String> stringUploads = new HashMap<String, String>();
	private final Map<String, File> fileUploads = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addStringUpload(String name, String value) {
		stringUploads.put(name, value);
	}

	@Override
	public void addFileUpload(String param, File file) {
		fileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		// Returns the live map itself, so entries added after this call are still sent.
		return stringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return fileUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the Content-Type header, with Volley's default when none is
			// named; an unknown charset name falls back to the platform default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache headers let Volley's cache hold this reply like any other response.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
