package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the Firebase push service's instance id (not rebuilt): issues one token for this
 * install, made once and kept.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
