/*
 * Contract for sources that turn a ReaderConfig into a list of Sale objects.
 */
package com.norrivik.bandanegativaaa.service.readers;

import com.norrivik.bandanegativaaa.domains.ReaderConfig;
import com.norrivik.bandanegativaaa.domains.Sale;

import java.util.List;

public interface Reader {

    List<Sale> readSales(ReaderConfig config);
}
