/*
 * Jackson wrappers that convert objects to and from JSON strings, using a new ObjectMapper on
 * every call.
 */
package com.norrivik.bandanegativaaa.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtils {

    public static String toJson(Object object) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(object);
    }

    public static Object toObject(String fileInJson, Class tClass) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        // Blank or whitespace-only input returns null before it reaches Jackson.
        if (fileInJson.trim().isEmpty()) return null;
        return objectMapper.readValue(fileInJson, tClass);
    }
}
