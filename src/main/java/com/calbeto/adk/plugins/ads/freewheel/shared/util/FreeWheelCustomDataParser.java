package com.calbeto.adk.plugins.ads.freewheel.shared.util;

import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Hands the URL-encoded key=value pairs of a clip's custom data (joined by '&') to FreeWheel as
 * key values.
 */
public class FreeWheelCustomDataParser {
    private final FreewheelConfigurationProxy configurationProxy;

    public FreeWheelCustomDataParser(FreewheelConfigurationProxy configurationProxy) {
        this.configurationProxy = configurationProxy;
    }

    public void parse(String rawParameters) throws UnsupportedEncodingException {
        for (String pair : rawParameters.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                configurationProxy.addKeyValue(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
                        URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
            }
        }
    }
}
