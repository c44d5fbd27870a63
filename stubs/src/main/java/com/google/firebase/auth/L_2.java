// Stand-in for the sign-in service's result of asking which sign-in methods an e-mail address has
// (the app calls the class L_2 and its list of methods a()). The real service can't be had here.
package com.google.firebase.auth;

import java.util.ArrayList;
import java.util.List;

public class L_2 {
    private final List<String> methods;

    L_2(List<String> methods) {
        this.methods = new ArrayList<>(methods);
    }

    public List<String> a() {
        return methods;
    }
}
