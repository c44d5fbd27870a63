/*
 * Callback for the end of server-to-client and client-to-server sync passes.
 */
package in.org.cyrifen.core.db.controller;

public interface SyncResponseHandler {
    void serverToClientSyncCompleted();

    void clientToServerSyncCompleted();
}
