/*
 * Looks up a string resource by name at run time; when no resource resolves, the lookup throws and
 * the name itself is returned.
 */
package com.drabeto.weatheradfree.controller;

public class StringHandler {

	public String getStringByName (String name){
		try {

			final String varString = (AppRef.getContext().getPackageName()) + ":string/" + name;
			final int resourceID = AppRef.getContext().getResources().getIdentifier(varString, "string", (AppRef.getContext().getPackageName()) );
			name = AppRef.getContext().getString(resourceID);

		} catch (Exception e) {}  
		return name;
	}
}
