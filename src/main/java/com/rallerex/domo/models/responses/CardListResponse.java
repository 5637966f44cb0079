/*
 * Maps the reply's cards array onto a list of PaymentCard; getCards returns null when the key is
 * absent.
 */
package com.rallerex.domo.models.responses;

import com.google.gson.annotations.SerializedName;

import com.rallerex.domo.models.objects.PaymentCard;

import java.util.List;

public class CardListResponse {

    @SerializedName("cards")
    private List<PaymentCard> cards;

    public CardListResponse() {}

    public List<PaymentCard> getCards() {
        return cards;
    }

}
