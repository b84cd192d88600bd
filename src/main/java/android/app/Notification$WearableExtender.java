package android.app;

public final class Notification$WearableExtender implements Notification$Extender
{

    static
    {
        // The class cannot be loaded; this stub only declares the API.
        if (true)
            throw new NoClassDefFoundError();
    }

    /**
     * Never runs, because loading this class always throws first.
     */
    @Deprecated
    public native Notification$WearableExtender setDisplayIntent(PendingIntent pendingIntent);
}
