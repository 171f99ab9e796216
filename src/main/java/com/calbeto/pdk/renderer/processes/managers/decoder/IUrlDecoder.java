package com.calbeto.pdk.renderer.processes.managers.decoder;

public interface IUrlDecoder {
    String decodeComponent(String component);

    /**
     * A value with commas gives its decoded parts as a String[]; any other value a String.
     */
    Object decodeQueryString(String value);
}
