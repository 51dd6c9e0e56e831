package com.garraren.maps.batchgeocode.stubserver;

import org.junit.rules.ExternalResource;

import app.core.HttpRequest;

/** The local server for one test, with the app's URL setting pointing at it while the test runs. */
public class LocalServerRule extends ExternalResource
{
	private LocalServer server;
	public String url;

	@Override
	protected void before() throws Throwable
	{
		server = LocalServer.start();
		url = server.url;
		System.setProperty(HttpRequest.BASE_URL_OVERRIDE, url);
	}

	@Override
	protected void after()
	{
		System.clearProperty(HttpRequest.BASE_URL_OVERRIDE);
		server.stop();
	}
}
