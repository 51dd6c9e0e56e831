// Stand-in for the Places SDK's com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
// (+ Builder): the query and type filter of an autocomplete request (the app builds one but sends none).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest
{
	private final String query;
	private final TypeFilter typeFilter;

	private FindAutocompletePredictionsRequest(String query, TypeFilter typeFilter)
	{
		this.query = query;
		this.typeFilter = typeFilter;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private String query;
		private TypeFilter typeFilter;

		public Builder setQuery(String query)
		{
			this.query = query;
			return this;
		}

		public Builder setTypeFilter(TypeFilter typeFilter)
		{
			this.typeFilter = typeFilter;
			return this;
		}

		public FindAutocompletePredictionsRequest build()
		{
			return new FindAutocompletePredictionsRequest(query, typeFilter);
		}
	}
}
