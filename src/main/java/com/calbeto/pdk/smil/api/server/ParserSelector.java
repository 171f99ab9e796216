package com.calbeto.pdk.smil.api.server;

/**
 * Chooses the parser for a release document.
 */
public interface ParserSelector {
}
