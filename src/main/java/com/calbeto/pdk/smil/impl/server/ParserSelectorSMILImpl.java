package com.calbeto.pdk.smil.impl.server;

import com.calbeto.pdk.smil.api.server.ParserSelector;

/**
 * Release documents are SMIL.
 */
public class ParserSelectorSMILImpl implements ParserSelector {
}
