/*
 * Lists the promotion categories, each constant carrying a fixed Spanish display name that
 * getPromoName returns; the name is set once by the constructor and has no setter.
 */
package com.norrivik.bandanegativaaa.domains;

public enum SaleType {

    AA_COUTAS("Aerolineas Argentinas Promo Coutas"),
    AA_HOME("Aerolineas Argentinas Promo Home"),
    AA_BANDA_NEGATIVA("Aerolineas Argentinas Banda Negativa"),
    LATAM_SALES("LATAM Ultimo llamado"),
    OTHER_INTERNATIONAL("Otras Promociones Internacionales"),
    OTHER_NACIONALES("Otras Promociones Nacionales"),
    PACKS("Paquetes vacaciones completas!");

    private String promoName;

    SaleType(final String promoName) {
        this.promoName = promoName;
    }

    public String getPromoName() {
        return promoName;
    }
}
