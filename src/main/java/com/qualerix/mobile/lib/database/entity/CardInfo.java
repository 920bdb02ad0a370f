/*
 * Plain holder for one CARD_INFO row: a row id, the master id, the card's JSON text and a time
 * value, read and written through getters and setters.
 */
package com.qualerix.mobile.lib.database.entity;

/**
 * One card row of the CARD_INFO table: the owning user's id, the card's JSON and its time.
 */
public class CardInfo {

    private Long id;
    private String masterId;
    private String cardJson;
    private Long date;

    public CardInfo() {
    }

    /**
     * Leaves id null, so a new object has no row key until setId is called.
     */
    public CardInfo(String masterId, String cardJson, Long date) {
        this.masterId = masterId;
        this.cardJson = cardJson;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getCardJson() {
        return cardJson;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }
}
