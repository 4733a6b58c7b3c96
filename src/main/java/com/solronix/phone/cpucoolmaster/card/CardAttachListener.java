package com.solronix.phone.cpucoolmaster.card;

/**
 * Notified when a card is attached to or detached from a page.
 */
public interface CardAttachListener {
    void onCardAttached(CardPage whichPage, int fromType);

    void onCardDetached(CardPage whichPage, int fromType);
}
