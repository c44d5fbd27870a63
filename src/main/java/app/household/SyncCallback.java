package app.household;

/**
 * Callback pair signalling when the upload and when the download of a sync complete.
 */
public interface SyncCallback
{
    void onDownloadComplete();

    void onComplete();
}
