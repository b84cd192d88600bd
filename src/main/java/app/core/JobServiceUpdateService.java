package app.core;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * The periodic background update that StartupTask schedules (DateUtils.scheduleUpdateJob, or
 * AppRef.startUpdateService before API 23). Each run refreshes the stored places the way the
 * minute tick does (UpdateTask 0): unless an auto-update block message exists, WeatherUpdater
 * starts a fetch for each place whose update interval has passed.
 */
public final class JobServiceUpdateService extends JobService {
    /**
     * Scheduling another job with this id replaces the pending one, so the id must stay unique
     * among the app's jobs.
     */
    public static final int JOB_ID = 1001;

    /**
     * Every 15 minutes, the shortest period JobScheduler allows, with any network, kept across
     * reboots. The update interval setting is applied per place by WeatherUpdater.
     */
    public static JobInfo createJobInfo(Context context) {
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, JobServiceUpdateService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPeriodic(15 * 60 * 1000L);
        // Persisting needs the RECEIVE_BOOT_COMPLETED permission; without it scheduling fails.
        builder.setPersisted(true);
        return builder.build();
    }

    /**
     * Runs on the main thread; the fetches go on to WorkerPool, so the job itself is done when
     * this returns.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        NetworkHelper locations = new NetworkHelper(1);
        if (locations.getAutoUpdateBlockMessage() == null) {
            new WeatherUpdater().refreshWeather(false, false);
        }
        // False tells JobScheduler that no work is still running, so jobFinished is never called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks for no retry of a stopped run; the next period still comes.
        return false;
    }
}
