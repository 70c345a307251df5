/*
 * Carries one product's id, name, current and former price, and a note, as plain fields with
 * getters and setters.
 */
package cn.galvevan.videomaker.bean;

/**
 * A membership product on sale.
 */
public class GoodsBean {

    private int id;
    private String name;
    /**
     * Stored as text, not a number, so it is kept exactly as received. It must be parsed before
     * comparing or adding prices.
     */
    private String price_total;
    /**
     * Text like price_total. Nothing checks the two prices against each other.
     */
    private String price_old;
    private String note;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice_total() {
        return price_total;
    }

    public void setPrice_total(String price_total) {
        this.price_total = price_total;
    }

    public String getPrice_old() {
        return price_old;
    }

    public void setPrice_old(String price_old) {
        this.price_old = price_old;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
