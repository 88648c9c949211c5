/*
 * Mutable result of one HTTP call, filled through setters that return this so calls can be
 * chained. It holds status, body bytes or a file, raw headers, cache and success flags, an open
 * stream to release, a priority and a pending flag. markSuccess and cancel both change the success
 * flag; cancel also releases the stream.
 */
package net.jalvovia.model;

import net.jalvovia.util.IoUtils;

import java.io.Closeable;
import java.io.File;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 *
 * 服务器返回的HTTP响应
 */
public class HttpResponse {

	/**
	 * Defaults read as 200 "OK" until setStatusCode and setStatusMessage run.
	 */
	public int statusCode = 200;
	public String statusMessage = "OK";
	public byte[] body;
	public boolean success;
	public File file;
	public Header[] headers;
	public boolean cached;
	public Closeable stream;
	
	public int priority = 1;
	public boolean pending;
	
	/**
	 * Set when the object is constructed, not when the request is sent.
	 */
	public long startTime = System.currentTimeMillis();

	/**
	 * Clears the reference after closing so the response stops holding the stream.
	 */
	public void closeStream() {
		IoUtils.closeQuietly(stream);
		stream = null;
	}

	public void setStream(Closeable closeable) {
		this.stream = closeable;
	}

	public HttpResponse setStatusCode(int statusCode) {
		this.statusCode = statusCode;
		return this;
	}

	public HttpResponse setBody(byte[] body) {
		this.body = body;
		return this;
	}

	public HttpResponse setDate(Date currentTime) {
		return this;
	}

	/**
	 * Also clears pending, so a succeeded response never reads as pending.
	 */
	public HttpResponse markSuccess() {
		this.success = true;
		this.pending = false;
		return this;
	}

	public HttpResponse setFile(File file) {
		this.file = file;
		return this;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getBody() {
		return body;
	}

	public boolean isSuccess() {
		return success;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Linear search ignoring case; the first match wins. Returns null when headers were never set
	 * or no name matches. headerName must be non-null. Example: "content-type" matches a header
	 * named "Content-Type".
	 */
	public String getHeader(String headerName) {
		if (headers == null) {
			return null;
		}
		for (int i = 0; i < headers.length; i++) {
			if (headerName.equalsIgnoreCase(headers[i].getName()))
				return headers[i].getValue();
		}
		return null;
	}

	public boolean isCached() {
		return cached;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public HttpResponse setHeaders(Header[] headers) {
		this.headers = headers;
		return this;
	}

	public HttpResponse setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		return this;
	}

	public boolean isPending() {
		return pending;
	}

	public HttpResponse setPending(boolean pending) {
		this.pending = pending;
		return this;
	}

	public HttpResponse setRetryable(boolean retryable) {
		return this;
	}

	public HttpResponse setUrl(String originUrl) {
		return this;
	}

	public HttpResponse setTag(String tag) {
		return this;
	}

	/**
	 * Leaves pending unchanged; only success and the stream are reset.
	 */
	public HttpResponse cancel() {
		this.success = false;
		this.closeStream();
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public HttpResponse setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public HttpResponse attachContext(HttpContext context) {
		return this;
	}

	public HttpResponse attachClient(DefaultHttpClient mClient) {
		return this;
	}

}
