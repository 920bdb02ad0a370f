package com.qualerix.glass.mobileapp.home.bean;

/**
 * One card of the Home list: its name, its icon (a drawable resource id) and the route it opens.
 */
public class CardItem {

    private int id;
    private String cardName;
    private int cardImage;
    private String routerPath;

    public CardItem(int id, String cardName, int cardImage, String routerPath) {
        this.id = id;
        this.cardName = cardName;
        this.cardImage = cardImage;
        this.routerPath = routerPath;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardImage() {
        return cardImage;
    }

    public String getRouterPath() {
        return routerPath;
    }
}
