package com.rallerex.domo.models.responses;

import com.rallerex.domo.models.objects.PaymentCard;

import java.util.List;

/**
 * getCards returns the parsed list itself, which is null if the reply has no "cards" key.
 */
public class CardListResponse {

    @jb.c_2("cards")
    private List<PaymentCard> cards;

    public CardListResponse() {}

    public List<PaymentCard> getCards() {
        return cards;
    }

}
