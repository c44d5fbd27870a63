/*
 * Subscribes to a session token source during construction. For every holder the source publishes,
 * it passes the held value to an external call and then resets its own token reference to null.
 */
package app.media;

import java.util.concurrent.atomic.AtomicReference;

import app.session.SessionTokenHolder;
import app.session.SessionTokenSource;
import app.session.observe.SessionTokenObserver;

public class MediaSessionReleaser implements SessionTokenObserver {
    private final SessionTokenSource tokenSource;
    private final AtomicReference currentToken;
    public MediaSessionReleaser(SessionTokenSource tokenSource) {
        this.tokenSource=tokenSource;
        this.currentToken=new AtomicReference();
        final MediaSessionReleaser self = this;
        tokenSource.subscribe(holder -> self.onTokenRelease(holder));
    }

    /**
     * Runs once per delivered holder: first b_2.a receives the held value, then currentToken is
     * cleared.
     */
    private void onTokenRelease(SessionTokenHolder returnedToken) {
       android.support.v4.media.session.b_2.a(returnedToken.get());
       this.currentToken.set(null);
    }
}
