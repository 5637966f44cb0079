package com.rallerex.domo.models.requests;

/**
 * Carries only api_key and touches no preferences.
 */
public class ApiKeyRequest {
    @jb.c_2("api_key")
    String api_key;

    public ApiKeyRequest(String api_key) {
        this.api_key = api_key;
    }
}
