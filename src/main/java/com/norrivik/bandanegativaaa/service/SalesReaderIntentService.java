/*
 * Runs a sales refresh on the `IntentService` worker thread. It fetches the list of reader
 * configs, reads sales only from files whose config version is newer than the version stored under
 * the file id, and saves them. For each file read, it broadcasts a partial-update intent.
 * Afterwards, any sale that was neither freshly loaded nor from an up-to-date file is marked
 * inactive. A final broadcast then reports success and carries a title that lists the files read.
 */
package com.norrivik.bandanegativaaa.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.norrivik.bandanegativaaa.R;
import com.norrivik.bandanegativaaa.domains.Constants;
import com.norrivik.bandanegativaaa.domains.ReaderConfig;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.readers.ReaderSales;
import com.norrivik.bandanegativaaa.utils.ApplicationConstants;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SalesReaderIntentService extends IntentService implements ApplicationConstants {

    public SalesReaderIntentService(String name) {
        super(name);
    }

    public SalesReaderIntentService() {
        super(READER_SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        DBController dbController = DBController.getInstance(this);
        Bundle bundle = workIntent.getExtras();
        // These defaults apply only when the intent has no extras. With extras, a missing key
        // reads as false through `Bundle.getBoolean`.
        boolean anyFile = true;
        boolean fromMain = true;
        boolean silently = true;
        boolean first = true;
        if (bundle != null) {
            silently = bundle.getBoolean(SILENCE);
            fromMain = bundle.getBoolean(FROM_MAIN);
            first = bundle.getBoolean(FIRST_READ);
        }
        List<ReaderConfig> readerConfigList = readerConfigs();
        List<String> validFiles = new ArrayList<>();
        List<Sale> loadedSales = new ArrayList<>();
        List<String> fileIdList = new ArrayList<>();
        if (readerConfigList != null) {
            for (ReaderConfig config : readerConfigList) {
                String currentVer = dbController.getProperty(config.getFileId());
                // Storing "-1" for an unseen file means any config version of 0 or above triggers
                // a read.
                if (currentVer == null) currentVer = "-1";
                // For example, a stored "3" against config version 4 reads the file, while a
                // config version of 3 skips it and records its file id as current.
                if (Integer.parseInt(currentVer) < config.getVersion()) {
                    ReaderSales reader = new ReaderSales();
                    List<Sale> list = reader.readSales(config);
                    if (!list.isEmpty()) {
                        loadedSales.addAll(list);
                        // The type of the file's first sale is the name listed in the final title.
                        validFiles.add(list.get(0).getType());
                        try {
                            dbController.saveSales(list);
                        } catch (Exception e) {
                            Log.i(ERROR, String.valueOf(e.getMessage()));
                            // A failed save ends the run early. No version is recorded, no inactive
                            // marking and no final broadcast take place.
                            return;
                        }
                        // The version is recorded once the sales are saved. A file that yields no
                        // sales, as when it can't be fetched, is read again on the next run.
                        dbController.insertOrUpdateProperty(config.getFileId(), String.valueOf(config.getVersion()));
                        // A per-file broadcast with `onlyUpdate` true and no title, so a receiver
                        // can refresh after each file.
                        Intent intent = createIntent(fromMain, true, silently, first, true, null);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                } else {
                    // The sales of this file stay active during the inactive marking below.
                    fileIdList.add(config.getFileId());
                }
            }
            // Without the config document nothing is known to be gone, so no sale goes inactive.
            setInactiveSales(loadedSales, fileIdList, dbController);
        }

        // The title stays null, and `anyFile` stays true, when nothing was read and the request
        // did not come from the main screen.
        String title = null;
        if (!validFiles.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getResources().getString(R.string.sales_for));
            for (String fileName : validFiles) {
                stringBuilder.append("\n");
                stringBuilder.append(fileName);
            }
            anyFile = true;
            title = stringBuilder.toString();
        } else if (fromMain) {
            anyFile = false;
            title = getResources().getString(R.string.no_sales_message);
        }

        // The closing broadcast, with `onlyUpdate` false, is sent whether or not any file was
        // read.
        Intent intent = createIntent(fromMain, anyFile, silently, first, false, title);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setInactiveSales(List<Sale> loadedSales, List<String> fileIdList, DBController dbController) {
        // Each returned sale is deactivated unless its file was already current or it is among the
        // freshly loaded sales; that check relies on `Sale.equals`.
        List<Sale> activeSales = dbController.getSales(false, 0L, false);
        List<Sale> toUpdate = new ArrayList<>();
        for (Sale sale : activeSales) {
            if (!fileIdList.contains(sale.getFileId()) && !loadedSales.contains(sale)) {
                sale.setActive(false);
                toUpdate.add(sale);
            }
        }
        // Runs even when the list is empty.
        dbController.saveSales(toUpdate);
    }

    private Intent createIntent(boolean fromMain, boolean anyFile, boolean silently, boolean first, boolean onlyUpdate, String title) {
        // The receiver reads these keys; `SUCCESS` carries `anyFile`.
        return new Intent(Constants.BROADCAST_ACTION)
                .putExtra(FROM_MAIN, fromMain)
                .putExtra(SUCCESS, anyFile)
                .putExtra(SILENCE, silently)
                .putExtra(FIRST_READ, first)
                .putExtra(ONLY_UPDATE, onlyUpdate)
                .putExtra(TITLE, title);
    }

    /**
     * Returns null if fetching or parsing the config document fails. Callers then skip the reading
     * loop and the inactive marking.
     */
    public List<ReaderConfig> readerConfigs() {
        try {
            // Fetches the document named by `NEW_PROD` and maps it onto an array of configs; a
            // null result also ends in a null return.
            ReaderConfig[] readerConfigs = ApplicationUtils.readObjectsFromDocs(NEW_PROD, ReaderConfig[].class);
            if (readerConfigs != null) {
                return Arrays.asList(readerConfigs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
