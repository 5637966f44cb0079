package com.rallerex.domo.models.requests;

/**
 * No token field, so nothing is read from preferences.
 */
public class KeywordSearchRequest {
    @jb.c_2("api_key")
    String api_key;
    @jb.c_2("search_keyword")
    String search_keyword;

    public KeywordSearchRequest(String api_key, String search_keyword) {
        this.api_key = api_key;
        this.search_keyword = search_keyword;
    }
}
