package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * The app's HTTP helper: the http-request library's request, with closeOutput open to the app and
 * one setting. When the system property app.baseUrlOverride is set (e.g. "http://127.0.0.1:8080"),
 * every URL opened through this class gets that scheme, host and port in place of its own, path
 * and query kept; unset, URLs are opened as the code builds them.
 */
public class HttpRequest extends com.github.kevinsawicki.http.HttpRequest
{
	public static final String BASE_URL_OVERRIDE = "app.baseUrlOverride";

	static
	{
		setConnectionFactory(new ConnectionFactory()
		{
			@Override
			public HttpURLConnection create(URL url) throws IOException
			{
				return (HttpURLConnection) new URL(rewrite(url.toString())).openConnection();
			}

			@Override
			public HttpURLConnection create(URL url, Proxy proxy) throws IOException
			{
				return (HttpURLConnection) new URL(rewrite(url.toString())).openConnection(proxy);
			}
		});
	}

	public HttpRequest(CharSequence url, String method) throws HttpRequestException
	{
		super(url, method);
	}

	public static HttpRequest get(CharSequence url) throws HttpRequestException
	{
		return new HttpRequest(url, METHOD_GET);
	}

	@Override
	public HttpRequest closeOutput() throws IOException
	{
		super.closeOutput();
		return this;
	}

	/**
	 * The URL with the scheme, host and port of app.baseUrlOverride when that is set, e.g.
	 * "https://a.example/v1/x?q=1" becomes "http://127.0.0.1:8080/v1/x?q=1".
	 */
	public static String rewrite(String url)
	{
		String base = System.getProperty(BASE_URL_OVERRIDE);
		int scheme = url.indexOf("://");
		if (base == null || base.isEmpty() || scheme < 0)
		{
			return url;
		}
		int end = scheme + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0)
		{
			end++;
		}
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(end);
	}
}
