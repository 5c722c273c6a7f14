/*
 * Read-only holder for one sale's own fields; with no setters, its values come only from whatever
 * fills the private fields directly. Its twelve fields match the same-named fields of Sale, while
 * type, card type, terms, end date and the three flags sit once per file on SaleContainerDTO.
 */
package com.norrivik.bandanegativaaa.domains;

/**
 * One sale of a sales file, as it stands in the document's JSON.
 */
public class SaleDto {

    /**
     * There is no id, fileId or active flag here; those exist only on Sale.
     */
    private String origin;
    private String destination;
    private String description;
    private String imageUrl;
    private String link;
    private String price;
    private String price1;
    private String price2;
    private String priceText;
    private String currency;
    private String currency1;
    private String currency2;

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrency1() {
        return currency1;
    }

    public String getCurrency2() {
        return currency2;
    }
}
