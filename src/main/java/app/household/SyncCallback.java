package app.household;

/**
 * Callback pair signalling when a sync starts and when it completes.
 */
public interface SyncCallback
{
    void onStart();

    void onComplete();
}
