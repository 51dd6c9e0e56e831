// Stand-in for Firebase Functions (com.google.firebase.functions.FirebaseFunctions), here the purchase-verification
// licence server: it hands out callables whose every call fails, so no purchase is ever verified.
package com.google.firebase.functions;

public final class FirebaseFunctions
{
	private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

	private FirebaseFunctions()
	{
	}

	public static FirebaseFunctions getInstance()
	{
		return INSTANCE;
	}

	public HttpsCallableReference getHttpsCallable(String name)
	{
		return new HttpsCallableReference(name);
	}
}
