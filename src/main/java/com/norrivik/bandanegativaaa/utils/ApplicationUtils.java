/*
 * Static helpers for ads, notifications and reading JSON from Google Docs. On the docs path,
 * readObjectsFromDocs calls getDocument, which downloads the page over HttpURLConnection and
 * parses it with Jsoup. The text of the first element with class "doc" then goes to
 * JsonUtils.toObject. ReaderSales, handed out by getReader, consumes this path. Failures at each
 * stage are printed and become null rather than being thrown.
 */
package com.norrivik.bandanegativaaa.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.norrivik.bandanegativaaa.MainActivity;
import com.norrivik.bandanegativaaa.R;
import com.norrivik.bandanegativaaa.service.readers.Reader;
import com.norrivik.bandanegativaaa.service.readers.ReaderSales;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ApplicationUtils {

    /**
     * Returns a standard-size banner that has already started loading a default ad request, so the
     * caller only has to attach it to a layout.
     */
    public static AdView getBanner(Context context, String bannerId) {
        AdView bannerView = new AdView(context);
        bannerView.setAdUnitId(bannerId);
        bannerView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerView.loadAd(adRequest);
        return bannerView;
    }

    /**
     * The interstitial gets its unit id but no ad is loaded here, so the caller must call loadAd
     * before showing it.
     */
    public static InterstitialAd getInterstitial(Context context, String interstitialId) {
        InterstitialAd interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(interstitialId);
        return interstitial;
    }

    /**
     * Defaults to UTF-8 and sends no custom User-Agent.
     */
    public static Document getDocument(URL url) {
        return getDocument(url, "UTF-8", false);
    }

    public static Document getDocument(URL url, String charset) {
        return getDocument(url, charset, false);
    }

    public static Document getDocument(URL url, String charset, boolean isMobile) {
        // Let's get the input from the URL:
        InputStream is = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // isMobile only adds a User-Agent header that identifies the request as mobile Chrome
            // on Android.
            if (isMobile)
                urlConnection.setRequestProperty("User-Agent",
                        "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Mobile Safari/537.36");
            is = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed connection returns null before any reading or parsing.
        if (is == null) return null;
        // Buffer the input and wrap it in a Reader with the proper encoding:
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, charset));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Read all of the text returned by the HTTP server
        StringBuilder html = new StringBuilder();
        String line = null;
        try {
            // readLine strips line terminators and nothing adds them back, so consecutive lines
            // are joined directly in the text given to Jsoup.
            while ((line = br.readLine()) != null)
                html.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the stream hands the connection back, whether the read ended or failed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After a read error, whatever text was gathered is still parsed, which may be an empty
        // document.
        return Jsoup.parse(html.toString());
    }

    public static void createNotification(Context context, String title, String text) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Uses a plain MainActivity intent with request code 0.
        createNotification(context, title, text, resultIntent, 0);
    }

    public static void createNotification(final Context context, String title, String text, Intent resultIntent, int requestCode) {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.iconnoti)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setColor(context.getResources().getColor(R.color.colorPrimary));

        // The stack is built from MainActivity's declared parent activities, so pressing Back
        // after tapping the notification moves up through them.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(MainActivity.class);
        taskStackBuilder.addNextIntent(resultIntent);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and overwrites its extras. With the
        // same request code, a new notification therefore replaces the earlier intent's extras.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 1, so each new one replaces the one before instead of
        // stacking.
        notificationManager.notify(1, mBuilder.build());
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Only "customSales" is recognized and any other name returns null. A null name throws
     * NullPointerException from the String switch.
     */
    public static Reader getReader(String readerName) {
        switch (readerName) {
            case "customSales":
                return new ReaderSales();
        }
        return null;
    }

    public static <T> T readObjectsFromDocs(String fileId, Class<T> tClass) {
        Document docs = null;
        try {
            docs = ApplicationUtils.getDocument(new URL(String.format(System.getProperty("docs.host", "https://docs.google.com") + "/document/d/%s/edit?usp=sharing", fileId)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The JSON is the plain text of the first element with class "doc", and a page without
        // such an element yields null.
        if (docs != null && !docs.getElementsByClass("doc").isEmpty()) {
            try {
                // toObject returns null for blank text and cast passes null through, so an empty
                // doc also produces null.
                return tClass.cast(JsonUtils.toObject(docs.getElementsByClass("doc").first().text(), tClass));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
