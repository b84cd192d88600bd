/*
 * Sorts resolved activities by their display labels, which are loaded through the application's
 * package manager and compared with String.compareTo, so the ordering is case-sensitive.
 */
package com.drabeto.weatheradfree.controller;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

public class AppInfoComparator implements Comparator<ResolveInfo>
{
    @Override
    public int compare(ResolveInfo ri1, ResolveInfo ri2)
    {
        PackageManager pm = AppRef.getContext().getPackageManager();
        String n1 = ri1.loadLabel(pm).toString();
        String n2 = ri2.loadLabel(pm).toString();

        return n1.compareTo(n2);
    }
}
