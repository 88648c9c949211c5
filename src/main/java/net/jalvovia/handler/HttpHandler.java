/*
 * Declares the hooks a request pipeline calls to adjust Apache HttpRequest objects or
 * HttpURLConnection instances, rewrite URLs and header names, and decide on retry and caching.
 */
package net.jalvovia.handler;

import net.jalvovia.model.BaseRequest;
import net.jalvovia.model.HttpResponse;

import java.net.HttpURLConnection;

import org.apache.http.HttpRequest;

public abstract class HttpHandler {

	public abstract void applyToRequest(BaseRequest<?, ?> request, HttpRequest httpRequest);
	
	public abstract void applyToConnection(BaseRequest<?, ?> request, HttpURLConnection connection);
	
	public abstract String rewriteUrl(String originUrl);
	
	public abstract String rewriteHeader(String headerName);
	
	public void onCancel(BaseRequest<?, ?> request) {
		// Default throws a NullPointerException, so a subclass must override this if cancellation
		// reaches it.
		throw null;
	}
	
	public abstract boolean shouldRetry(BaseRequest<?, ?> request, HttpResponse response);
	
	public abstract boolean isCacheable(BaseRequest<?, ?> request);
	
	public abstract boolean isRetryEnabled();

}
