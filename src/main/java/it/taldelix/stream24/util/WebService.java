/*
 * Wraps one Apache DefaultHttpClient and a shared BasicHttpContext around a fixed base URL, sends
 * POST requests and returns the reply body as a string. request is the entry point: "post" leads
 * to sendFormRequest, which attaches URL-encoded form parameters, and any other method leads to
 * sendRequest, which still posts but with a JSON content type and no body. Both paths reset and
 * then refill the response, post and responseBody fields, and return null when the request or the
 * reading of the body fails.
 */
package it.taldelix.stream24.util;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public final class WebService
{
	String   baseUrl;

	HttpResponse            response = null;
	HttpPost                post     = null;
	HttpGet                 get      = null;
	HttpContext             context;

	DefaultHttpClient       client;
	List                    params   = null;
	private String          responseBody;

	public WebService(String URL)
	{
		HttpParams httpParameters = new BasicHttpParams();
		
		// Both limits are in milliseconds: 10 seconds to connect and 10 seconds of silence on the
		// socket before a read gives up, which reaches the caller as a null result.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		int timeoutSocket = 10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		client =  new DefaultHttpClient(httpParameters);
		context = new BasicHttpContext();
		
		baseUrl = URL;
	}

	private String sendRequest(final String path, String contentType)
	{
		responseBody = null;
		// Cookies follow RFC 2109 rules and stay in the same client between calls, so a cookie set
		// by one reply is sent with the next request on this instance.
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

		// A null path posts to the base URL itself; otherwise the path is appended as is, with no
		// separator added.
		if (path == null)
		{
			post = new HttpPost(baseUrl);
		}
		else
		{
			post = new HttpPost(baseUrl + path);
		}

		response = null;
		post.setHeader("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
		
		// Setup Accepted Content-Type parameter
		if(contentType != null)
		{		
			post.setHeader("Content-Type", contentType);
		}
		else
		{		
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		}
		
		post.setHeader("Cache-Control", "no-cache");

		// Any failure, a timeout included, is swallowed and leaves responseBody null.
		try
		{
			response = client.execute(post, context);
			
			if (response != null)
				responseBody = EntityUtils.toString(response.getEntity());

		}
		catch (Exception e)
		{
		}

		return responseBody;
	}

	private String sendFormRequest(final String path, List params)
	{
		responseBody = null;
		client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);

		if (path == null)
		{
			post = new HttpPost(baseUrl);
		}
		else
		{
			post = new HttpPost(baseUrl + path);
		}

		response = null;
		post.setHeader("Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");
		post.setHeader("Cache-Control", "no-cache");

		// Without parameters no entity is set, so the POST carries an empty body.
		if (params != null)
		{
			try
			{
				post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			response = client.execute(post, context);
			if (response != null)
			{
				responseBody = EntityUtils.toString(response.getEntity());
			}
		}
		catch (Exception e)
		{
		}

		return responseBody;
	}

	/**
	 * The method is compared case-sensitively, so only "post" selects the form path, and a null
	 * method throws NullPointerException. params is kept in a field as well as passed on.
	 */
	public final String request(String method, String command, List params)
	{
		this.params = params;
		
		if(method.equals("post"))
			return sendFormRequest(command, this.params);
		else
			return sendRequest(command, "application/json");
	}
}
