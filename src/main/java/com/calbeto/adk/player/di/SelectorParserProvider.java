/*
 * Supplies one selector parser built from the injected playlist parser, the optional parse
 * extension and the post-processor. The first call to get creates it, and every later call returns
 * that same object.
 */
package com.calbeto.adk.player.di;

import com.google.inject.Inject;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.renderer.SelectorParser;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.processes.PostProcessor;

import java.util.Arrays;

import javax.inject.Provider;

public class SelectorParserProvider implements Provider<ISelectorParser> {

    /**
     * Injection is optional, so this stays null when nothing is bound, and get still wraps it in a
     * one-element list.
     */
    @Inject(optional = true)
    IParseExtension parseExtension;

    @Inject
    IPlaylistParser playlistParser;

    @Inject
    PostProcessor postProcessor;

    private ISelectorParser instance;

    @Override
    public ISelectorParser get() {
        // The fields are filled by field injection, so this must run only after injection has
        // finished.
        if (instance == null) {
            instance = new SelectorParser(playlistParser, Arrays.asList(parseExtension), postProcessor);
        }
        return instance;
    }
}
