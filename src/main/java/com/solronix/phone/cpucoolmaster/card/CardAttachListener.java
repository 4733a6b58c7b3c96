/*
 * Callback pair that receives a card page and position when a card is attached to or detached from
 * its page.
 */
package com.solronix.phone.cpucoolmaster.card;

public interface CardAttachListener {
    void onCardAttached(CardPage page, int position);

    void onCardDetached(CardPage page, int position);
}
