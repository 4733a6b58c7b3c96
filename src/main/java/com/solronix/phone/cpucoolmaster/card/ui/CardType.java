/*
 * Maps each card type to its renderer class, and ordinals double as adapter view-type numbers, so
 * reordering constants shifts them.
 */
package com.solronix.phone.cpucoolmaster.card.ui;

public enum CardType {
    DEFAULT(DefaultCard.class),
    LEFTBIGICON(LeftBigIconCard.class),
    RATE(RateCard.class),
    AD(CardViewHolder.class),
    DEFAULTANIMA(DefaultAnimaCard.class),
    MAIN_CARD(MainCard.class),
    COMMON_CARD(CommonCard.class),
    STATE_CARD(StateCard.class);

    Class<? extends CardRenderer> viewClass;

    CardType(Class<? extends CardRenderer> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * Reflection needs a public no-argument constructor in the renderer; if it fails, null is
     * returned instead of an exception.
     */
    public CardRenderer newCardView() {
        try {
            return viewClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
