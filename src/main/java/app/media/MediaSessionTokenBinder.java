/*
 * Subscribes to a session token source during construction and keeps the most recently delivered
 * token in an atomic reference. Each new delivery replaces the previous one.
 */
package app.media;

import java.util.concurrent.atomic.AtomicReference;

import app.session.SessionTokenHolder;
import app.session.SessionTokenSource;
import app.session.model.SessionToken;
import app.session.observe.SessionTokenObserver;

public class MediaSessionTokenBinder implements SessionTokenObserver {
    private final SessionTokenSource tokenSource;
    private final AtomicReference currentToken;
    public MediaSessionTokenBinder(SessionTokenSource tokenSource) {
        this.tokenSource=tokenSource;
        this.currentToken=new AtomicReference();
        final MediaSessionTokenBinder self = this;
        tokenSource.subscribe(returnedToken -> self.onTokenRelease(returnedToken));
    }

    /**
     * Stores the delivered value. Because of the cast, a holder whose value is not a SessionToken
     * throws ClassCastException here.
     */
    private void onTokenRelease(SessionTokenHolder returnedToken) {
       this.currentToken.set((SessionToken) returnedToken.get());
    }
}
