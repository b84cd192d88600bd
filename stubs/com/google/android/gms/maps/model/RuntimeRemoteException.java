/*
 * Stand-in for play-services-maps (see com.google.android.gms.maps.GoogleMap): the unchecked
 * failure of a call to the map; the plain map never fails.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {

	public RuntimeRemoteException(RemoteException e) {
		super(e);
	}
}
