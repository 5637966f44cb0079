// Stands in for firebase-appcheck-interop's InteropAppCheckTokenProvider (not served here); its
// only user, app.state.ValueHolder, holds it without calling any member.
package com.google.firebase.appcheck.interop;

public interface InteropAppCheckTokenProvider {
}
