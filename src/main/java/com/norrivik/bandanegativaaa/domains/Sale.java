/*
 * Carries one stored sale between the database layer and the screens, and across Android's Parcel
 * between components. The Parcel constructor and writeToParcel must handle the same twenty-three
 * fields in the same order, and CREATOR is how the platform reaches that constructor. Equality and
 * hash use only origin, destination and type, so id, prices, dates and flags never affect a
 * comparison. Every field but id has a public setter, and the no-arg constructor starts every
 * field at its Java default.
 */
package com.norrivik.bandanegativaaa.domains;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

/**
 * A stored sale. It travels between screens as the "sale" extra. Two sales are equal when they
 * share the sales table's unique key: origin, destination and type.
 */
public class Sale implements Parcelable {

    /**
     * Parcelable contract: the platform looks up this public static field by name to rebuild a
     * Sale from a Parcel or to allocate an array of them.
     */
    public static final Creator<Sale> CREATOR = new Creator<Sale>() {
        @Override
        public Sale createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes the values in the order
            // writeToParcel wrote them.
            return new Sale(in);
        }

        @Override
        public Sale[] newArray(int size) {
            // Returns an array of nulls of the requested size; the platform fills it.
            return new Sale[size];
        }
    };

    /**
     * Written to the Parcel first and read back first, but left out of equals and hashCode, so two
     * copies of one row with different ids still compare equal.
     */
    private long id;
    private String origin;
    private String destination;
    private String description;
    private String imageUrl;
    private String price;
    private String price1;
    private String price2;
    private String priceText;
    private String currency;
    private String currency1;
    private String currency2;
    private String cardType;
    private String terms;
    private String link;
    private String type;
    private String fileId;
    /**
     * The four flags below go through the Parcel as ints, 1 for true and 0 for false.
     */
    private boolean ads;
    private boolean hasCounter;
    private boolean hasPreview;
    private boolean active;
    /**
     * Either date may be null; both are parceled as Serializable, which carries a null through
     * unchanged.
     */
    private Date endDate;
    private Date startDate;

    public Sale() {
    }

    /**
     * Reads in exactly writeToParcel's order. Adding a field means adding it at the same position
     * in both methods, or every later value shifts one slot and lands in the wrong field.
     */
    protected Sale(Parcel in) {
        id = in.readLong();
        origin = in.readString();
        destination = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        price = in.readString();
        price1 = in.readString();
        price2 = in.readString();
        priceText = in.readString();
        currency = in.readString();
        currency1 = in.readString();
        currency2 = in.readString();
        cardType = in.readString();
        terms = in.readString();
        link = in.readString();
        type = in.readString();
        fileId = in.readString();
        // Any stored int other than 1 reads back as false.
        ads = in.readInt() == 1;
        hasCounter = in.readInt() == 1;
        hasPreview = in.readInt() == 1;
        active = in.readInt() == 1;
        // The cast matches the Date given to writeSerializable; a null written there comes back as
        // null.
        endDate = (Date) in.readSerializable();
        startDate = (Date) in.readSerializable();
    }

    /**
     * Strings go through writeString, which accepts null, so a sale with missing text fields still
     * parcels.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(origin);
        dest.writeString(destination);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(price);
        dest.writeString(price1);
        dest.writeString(price2);
        dest.writeString(priceText);
        dest.writeString(currency);
        dest.writeString(currency1);
        dest.writeString(currency2);
        dest.writeString(cardType);
        dest.writeString(terms);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(fileId);
        dest.writeInt(ads ? 1 : 0);
        dest.writeInt(hasCounter ? 1 : 0);
        dest.writeInt(hasPreview ? 1 : 0);
        dest.writeInt(active ? 1 : 0);
        dest.writeSerializable(endDate);
        dest.writeSerializable(startDate);
    }

    /**
     * Zero because none of the parceled values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The route, "origin - destination", or the destination alone when there is no origin.
     */
    public String getToolbarTitle() {
        // Example: origin "Buenos Aires" and destination "Salta" give "Buenos Aires - Salta"; an
        // origin of null or "" gives just "Salta".
        if (origin == null || origin.isEmpty()) {
            return destination;
        }
        return origin + " - " + destination;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Also admits subclasses; a null argument returns false here.
        if (!(o instanceof Sale)) return false;
        Sale sale = (Sale) o;
        // Objects.equals treats two nulls as equal, so sales without an origin still match on
        // destination and type alone.
        return Objects.equals(origin, sale.origin) && Objects.equals(destination, sale.destination)
                && Objects.equals(type, sale.type);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, which keeps hash sets and maps consistent
        // with it.
        return Objects.hash(origin, destination, type);
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency1() {
        return currency1;
    }

    public void setCurrency1(String currency1) {
        this.currency1 = currency1;
    }

    public String getCurrency2() {
        return currency2;
    }

    public void setCurrency2(String currency2) {
        this.currency2 = currency2;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public boolean isHasCounter() {
        return hasCounter;
    }

    public void setHasCounter(boolean hasCounter) {
        this.hasCounter = hasCounter;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
