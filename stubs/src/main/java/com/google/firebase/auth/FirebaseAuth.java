// Stand-in for the sign-in service's FirebaseAuth, which can't be had here. It has only the members
// LoginActivity calls: getInstance(), fetchSignInMethodsForEmail, signInWithEmailAndPassword and
// createUserWithEmailAndPassword. Accounts are kept in memory for the life of the process; every
// call gives an already finished Task.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, String> accounts = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        if (accounts.containsKey(email)) {
            return Tasks.forResult(new SignInMethodQueryResult(Collections.singletonList("password")));
        }
        return Tasks.forResult(new SignInMethodQueryResult(Collections.<String>emptyList()));
    }

    /**
     * Completes at once with the e-mail as a String; the real service answers asynchronously with
     * an AuthResult, and a wrong password gives a FirebaseAuth exception, not
     * IllegalArgumentException.
     */
    public synchronized Task<String> signInWithEmailAndPassword(String email, String password) {
        String saved = accounts.get(email);
        if (saved == null || !saved.equals(password)) {
            return Tasks.forException(new IllegalArgumentException("Wrong e-mail address or password"));
        }
        return Tasks.forResult(email);
    }

    public synchronized Task<String> createUserWithEmailAndPassword(String email, String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("Account exists already"));
        }
        accounts.put(email, password);
        return Tasks.forResult(email);
    }
}
