/*
 * Pages a card can appear on, each carrying a short code that card stats reports send.
 */
package com.solronix.phone.cpucoolmaster.card;

public enum CardPage {
    TOTAL("to"),
    CPU_TEMP("ct");

    private final String code;

    CardPage(String code) {
        this.code = code;
    }


    public String getCode() {
        return code;
    }
}
