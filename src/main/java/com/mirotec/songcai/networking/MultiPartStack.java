/*
 * Builds the multipart body by hand over HttpURLConnection and wraps the reply as an Apache
 * HttpResponse, which is what Volley's HttpStack contract expects back. String fields are written
 * first, then each file, every part opened by the same random boundary and the body closed by one
 * final boundary line. Text parts are encoded as UTF-8 and file bytes are copied unchanged in
 * 4096-byte chunks.
 */
package com.mirotec.songcai.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sends a MultiPartRequest as a multipart/form-data POST; any other request goes through HurlStack.
 */
public class MultiPartStack extends HurlStack {

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultiPartRequest multiPart = (MultiPartRequest) request;
		// A random UUID gives a boundary that field values or file bytes are unlikely to contain.
		String boundary = "----" + UUID.randomUUID();
		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		// The copy keeps putAll from changing the request's own header map; on a duplicate key the
		// additional header wins.
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		// Set after the loop, so any Content-Type from the request is replaced by the one that
		// names the boundary.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> part : multiPart.getStringUploads().entrySet()) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"\r\n\r\n"
					+ part.getValue() + "\r\n");
		}
		for (Map.Entry<String, File> part : multiPart.getFileUploads().entrySet()) {
			File file = part.getValue();
			// Each file part has a head of the form: boundary line, Content-Disposition with the
			// field name and the file's name, a generic octet-stream type, then a blank line.
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// CRLF ends the file bytes so the next boundary line starts on its own line.
			write(out, "\r\n");
		}
		// The closing delimiter is the boundary with a trailing "--".
		write(out, "--" + boundary + "--\r\n");
		out.close();

		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1),
				connection.getResponseCode(), connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		// getInputStream throws for error status codes, so the error body is used instead and
		// Volley still gets, for example, a 500 together with its content.
		try {
			entity.setContent(connection.getInputStream());
		} catch (IOException e) {
			entity.setContent(connection.getErrorStream());
		}
		entity.setContentLength(connection.getContentLength());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key, which is skipped; only the
			// first value of each header is kept.
			if (header.getKey() != null) {
				response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
			}
		}
		return response;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
