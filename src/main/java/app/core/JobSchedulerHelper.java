/*
 * Fetches the platform JobScheduler service by class and returns it untyped, leaving the cast to
 * the caller.
 */
package app.core;

import android.app.job.JobScheduler;
import android.content.Context;

public abstract class JobSchedulerHelper {

    public static Object getJobScheduler(Context context) {
        return context.getSystemService(JobScheduler.class);
    }

}
