// Stand-in for the sign-in service's result of asking which sign-in methods an e-mail address has
// (getSignInMethods()). The real service can't be had here.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class SignInMethodQueryResult {
    private final List<String> methods;

    SignInMethodQueryResult(List<String> methods) {
        this.methods = new ArrayList<>(methods);
    }

    public List<String> getSignInMethods() {
        return methods;
    }
}
