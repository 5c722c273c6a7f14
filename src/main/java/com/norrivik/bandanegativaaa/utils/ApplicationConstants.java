/*
 * Shared string constants, declared in an interface so that implementing classes such as
 * ReaderStateReceiver can use them unqualified. They cover intent extra keys, the app name, and
 * Google Docs document links and ids.
 */
package com.norrivik.bandanegativaaa.utils;

public interface ApplicationConstants {

    String TEXT_PLAIN = "text/plain";

    String SILENCE = "silence";

    String FROM_MAIN = "from_main";

    String ONLY_UPDATE = "only_update";

    String SUCCESS = "success";

    String TITLE = "title";

    String ERROR = "ERROR";

    String APPLICATION_NAME = "Banda Negativa";

    String PROD = "https://docs.google.com/document/d/1xzqC7-Gva34ZPzwjE4wiJVUouictLMzOkwVRl02DQLc/edit?usp=sharing";

    String TEST = "https://docs.google.com/document/d/1nJkVFUpdw9e-J1mWowXyC-XBLrl4TaSnippKyFEx_hs/edit?usp=sharing";

    String READER_SERVICE_NAME = "ReaderService";

    String OPENED_PROPERTY = "opened";

    String FIRST_READ = "first_read";

    String SALE = "sale";

    String SHOWN = "SHOWN";

    /**
     * Bare document ids, the form that readObjectsFromDocs places after /document/d/ in its URL,
     * unlike the full links above.
     */
    String NEW_PROD = "1dk0MDNlXyHpGL-S26H3FUDnu5iGxER9g5OE8jazBvss";

    String NEW_TEST = "1mHxSRHvwO_rAQ7zDtd6_v49dtzZl5VG1lqcaMSvkRzs";
}
