package app.core;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;

import com.drabeto.weatheradfree.controller.AppRef;

import java.util.Comparator;

import location.LocationEntry;

import weather.util.WeatherFormatter;

/**
 * One comparator for three types chosen by kind; mixing element types throws ClassCastException.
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
                // Sorts apps by visible label with case-sensitive String order.
                String label1 = r1.loadLabel(pm).toString();
                String label2 = r2.loadLabel(pm).toString();
                return label1.compareTo(label2);
            }
            case 1: {
                Location l1 = (Location) lhs;
                Location l2 = (Location) rhs;
                // Lower accuracy value means a more precise fix, so the best fix sorts first.
                return Float.compare(l1.getAccuracy(), l2.getAccuracy());
            }
            default: {
                LocationEntry e1 =
                        (LocationEntry) lhs;
                LocationEntry e2 =
                        (LocationEntry) rhs;
                // Normalizes both entries before reading priority and order, so fields are
                // compared after normalize runs.
                WeatherFormatter.normalize(e1);
                WeatherFormatter.normalize(e2);
                // Ascending by priority, then by order; equal in both gives 0.
                if (e1.priority != e2.priority) {
                    if (e1.priority < e2.priority) {
                        return -1;
                    }
                } else if (e1.order != e2.order) {
                    if (e1.order < e2.order) {
                        return -1;
                    }
                } else {
                    return 0;
                }
                return 1;
            }
        }
    }
}
