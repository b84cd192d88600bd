/*
 * Orders either resolved activities by their visible labels or locations by reported accuracy:
 * kind 0 selects labels, and every other value selects accuracy.
 */
package app.core;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.Comparator;

/**
 * One comparator for two types chosen by kind; mixing element types throws ClassCastException.
 */
public final class SortComparator
        implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 0: {
                ResolveInfo r1 = (ResolveInfo) lhs;
                ResolveInfo r2 = (ResolveInfo) rhs;
                PackageManager pm = AppRef.appContext.getPackageManager();
                // Labels are loaded through the PackageManager on every comparison and compared
                // case-sensitively, so "Zebra" sorts before "apple".
                String label1 = r1.loadLabel(pm).toString();
                String label2 = r2.loadLabel(pm).toString();
                return label1.compareTo(label2);
            }
            case 1:
            default: {
                Location l1 = (Location) lhs;
                Location l2 = (Location) rhs;
                // Ascending accuracy radius puts the most precise fix first, so 5 m sorts before
                // 20 m.
                return Float.compare(l1.getAccuracy(), l2.getAccuracy());
            }
        }
    }
}
