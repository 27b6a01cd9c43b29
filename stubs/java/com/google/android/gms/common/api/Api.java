// Stand-in for Google Play services' Api: an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
}
