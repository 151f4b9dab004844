// Stand-in for firebase-auth's PhoneAuthProvider (not served here). The app only declares a field
// of its callbacks type; its OTP sign-in runs through its own server.
package com.google.firebase.auth;

public class PhoneAuthProvider {
    public abstract static class OnVerificationStateChangedCallbacks {
    }
}
