// Plain stand-in for the Firebase interface com.google.firebase.iid.InstanceIdResult, which cannot
// work here (Firebase needs Google Play services on the phone and Google's servers); written from
// the app's calls.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
