package com.norrivik.bandanegativaaa.domains;

/**
 * Class for shared variables from all application.
 */
public final class Constants {

    /**
     * Broadcast action name. Senders and receivers must use this exact string.
     */
    public final static String BROADCAST_ACTION = "com.norrivik.bandanegativaaa.BROADCAST";
}
