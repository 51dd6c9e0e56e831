// Stand-in for the Places SDK's com.google.android.libraries.places.api.model.TypeFilter: the place type an
// autocomplete request is limited to.
package com.google.android.libraries.places.api.model;

public enum TypeFilter
{
	ADDRESS
}
