/*
 * Binds the playlist and m3u8 parsing helpers used by the selector parser, each as a singleton,
 * through a plain Binder rather than AbstractModule.
 */
package com.calbeto.adk.player.di;

import com.google.inject.Binder;
import com.google.inject.TypeLiteral;
import com.calbeto.pdk.renderer.PlaylistParserJavaNative;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.parsers.M3u8Parser;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.DecimalFormatterJava;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.smil.service.impl.server.DownloaderStringLoader;
import com.calbeto.pdk.util.ILoader;

import javax.inject.Singleton;

public class SelectorParserModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(IFormatter.class).to(DecimalFormatterJava.class).in(Singleton.class);
        binder.bind(IPlaylistParser.class).to(PlaylistParserJavaNative.class).in(Singleton.class);
        binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class).in(Singleton.class);
        binder.bind(IParseExtension.class).to(M3u8Parser.class).in(Singleton.class);
        // A class literal cannot name ILoader<String> because generic types are erased at runtime,
        // so an anonymous TypeLiteral subclass captures the full type. Only injection points
        // asking for exactly ILoader<String> match this binding.
        binder.bind(new TypeLiteral<ILoader<String>>() {}).to(DownloaderStringLoader.class).in(Singleton.class);
    }
}
