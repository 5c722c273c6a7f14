package com.norrivik.bandanegativaaa.domains;

import java.util.List;

/**
 * A sales file: the fields shared by all its sales, and the sales themselves.
 */
public class SaleContainerDTO {

    private String type;
    private String cardType;
    private String terms;
    /**
     * Milliseconds since the epoch.
     */
    private long endDate;
    private boolean ads;
    private boolean hasCounter;
    private boolean hasPreview;
    private List<SaleDto> sales;

    public String getType() {
        return type;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTerms() {
        return terms;
    }

    public long getEndDate() {
        return endDate;
    }

    public boolean isAds() {
        return ads;
    }

    public boolean isHasCounter() {
        return hasCounter;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public List<SaleDto> getSales() {
        return sales;
    }
}
