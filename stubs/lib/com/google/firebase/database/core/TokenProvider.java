// Stands in for firebase-database's TokenProvider (the library is not served here); its
// implementers in app.state use none of its members.
package com.google.firebase.database.core;

public interface TokenProvider {
}
