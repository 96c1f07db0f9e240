package com.google.firebase.iid;

/** Stand-in for Firebase Instance ID's result: the token. */
public interface InstanceIdResult {
    String getToken();
}
