/*
 * Builds Sale objects from a JSON document that ApplicationUtils.readObjectsFromDocs fetches by
 * the config's file id. Container-level values are copied into every sale: ads, card type, type,
 * terms, end date, and the counter and preview flags. Currency, price, text, route, image and link
 * come from each SaleDto. Any failure yields an empty list rather than null.
 */
package com.norrivik.bandanegativaaa.service.readers;

import com.norrivik.bandanegativaaa.domains.ReaderConfig;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.domains.SaleContainerDTO;
import com.norrivik.bandanegativaaa.domains.SaleDto;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReaderSales implements Reader {

    @Override
    public List<Sale> readSales(ReaderConfig config) {
        try {
            SaleContainerDTO container = ApplicationUtils.readObjectsFromDocs(config.getFileId(), SaleContainerDTO.class);
            List<Sale> sales = new ArrayList<>();
            // A null container means the fetch or the parse failed, and the result is an empty
            // list.
            if (container != null) {
                for (SaleDto saleDto : container.getSales()) {
                    Sale sale = new Sale();
                    // The sale is added before its fields are set, which works because the list
                    // holds the reference.
                    sales.add(sale);
                    sale.setAds(container.isAds());
                    sale.setCardType(container.getCardType());
                    sale.setType(container.getType());
                    sale.setTerms(container.getTerms());
                    // One end-date value from the container is shared by every sale in the
                    // document.
                    sale.setEndDate(new Date(container.getEndDate()));
                    sale.setHasCounter(container.isHasCounter());
                    sale.setHasPreview(container.isHasPreview());
                    sale.setCurrency(saleDto.getCurrency());
                    sale.setCurrency1(saleDto.getCurrency1());
                    sale.setCurrency2(saleDto.getCurrency2());
                    sale.setPrice(saleDto.getPrice());
                    sale.setPrice1(saleDto.getPrice1());
                    sale.setPrice2(saleDto.getPrice2());
                    sale.setPriceText(saleDto.getPriceText());
                    sale.setDescription(saleDto.getDescription());
                    sale.setDestination(saleDto.getDestination());
                    sale.setOrigin(saleDto.getOrigin());
                    sale.setImageUrl(saleDto.getImageUrl());
                    sale.setLink(saleDto.getLink());
                    // Each freshly read sale is marked active and tagged with the file it came
                    // from.
                    sale.setActive(true);
                    sale.setFileId(config.getFileId());
                }
            }
            return sales;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
