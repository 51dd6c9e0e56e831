// Stand-in for Firebase Functions' com.google.firebase.functions.HttpsCallableResult: the data a callable
// function answered (never made here: every call of the HttpsCallableReference stand-in fails).
package com.google.firebase.functions;

public final class HttpsCallableResult
{
	private final Object data;

	HttpsCallableResult(Object data)
	{
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}
}
