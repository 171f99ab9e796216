package com.calbeto.pdk.renderer.processes.managers.decoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL decoding with java.net.URLDecoder (UTF-8); an undecodable value is kept as it is.
 */
public class UrlDecoderJava implements IUrlDecoder {

    @Override
    public String decodeComponent(String component) {
        try {
            return URLDecoder.decode(component, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return component;
        }
    }

    @Override
    public Object decodeQueryString(String value) {
        if (value.indexOf(",") < 0) {
            return decodeComponent(value);
        }
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = decodeComponent(parts[i]);
        }
        return parts;
    }
}
