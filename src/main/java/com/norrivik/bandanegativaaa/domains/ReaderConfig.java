package com.norrivik.bandanegativaaa.domains;

/**
 * One entry of the config document: a sales file and the version it is published at.
 */
public class ReaderConfig {

    private String fileId;

    private int version;

    public String getFileId() {
        return fileId;
    }

    public int getVersion() {
        return version;
    }
}
