/*
 * Pairs an API key with a search keyword for Gson serialization; the keyword is stored as given,
 * with no trimming or empty check.
 */
package com.rallerex.domo.models.requests;

import com.google.gson.annotations.SerializedName;

public class KeywordSearchRequest {
    @SerializedName("api_key")
    String api_key;
    @SerializedName("search_keyword")
    String search_keyword;

    public KeywordSearchRequest(String api_key, String search_keyword) {
        this.api_key = api_key;
        this.search_keyword = search_keyword;
    }
}
