package com.cyrovia.common.collectionitempicker;

/**
 * One entry of a CollectionPicker: an id, the text shown and whether it is selected. The last
 * three values describe a channel (HD/SD, pay type and genre).
 */
public class Item {
    final String id;
    final String text;
    final boolean selected;
    final String hdsd;
    final String payType;
    final String genre;

    public Item(String id, String text, boolean selected) {
        this(id, text, selected, null, null, null);
    }

    public Item(String id, String text, boolean selected, String hdsd, String payType, String genre) {
        this.id = id;
        this.text = text;
        this.selected = selected;
        this.hdsd = hdsd;
        this.payType = payType;
        this.genre = genre;
    }
}
