/*
 * Card slot from the sequence config: a key naming the card, its kind, an image flag and a mutable
 * position that sets its order. Sorting compares positions only. On a tie between an AD and an
 * INSERT entry, compareOrder raises the INSERT entry's own position by one and orders the AD
 * first, so the insert moves one slot later; other ties compare equal.
 */
package com.solronix.phone.cpucoolmaster.card;

public class CardEntry implements Comparable {
    public final String key;
    public final boolean showImage;
    public final CardKind kind;
    public int position;

    public int compareTo(Object other) {
        return this.compareOrder((CardEntry) other);
    }

    public enum CardKind {
        AD,
        FUNC,
        INSERT
    }

    public CardEntry(int position, String key, CardKind kind) {
        this(position, key, true, kind);
    }

    public CardEntry(int position, String key, boolean showImage) {
        this(position, key, showImage, CardKind.AD);
    }

    public CardEntry(int position, String key, boolean showImage, CardKind kind) {
        this.position = position;
        this.key = key;
        this.showImage = showImage;
        this.kind = kind;
    }

    public int compareOrder(CardEntry item) {
        int order = -1;
        if (this.position < item.position) {
            order = -1;
        } else if (this.position > item.position) {
            order = 1;
        } else {
            if (item.kind == CardKind.AD && this.kind == CardKind.INSERT) {
                position += 1;
                order = 1;
            } else if (item.kind == CardKind.INSERT && this.kind == CardKind.AD) {
                item.position += 1;
                order = -1;
            } else {
                order = 0;
            }
        }
        return order;
    }
}
