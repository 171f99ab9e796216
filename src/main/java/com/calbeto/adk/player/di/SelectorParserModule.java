package com.calbeto.adk.player.di;

import com.google.inject.Binder;
import com.calbeto.pdk.renderer.PlaylistParserJavaNative;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.DecimalFormatterJava;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;

import javax.inject.Singleton;

public class SelectorParserModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(IFormatter.class).to(DecimalFormatterJava.class).in(Singleton.class);
        binder.bind(IPlaylistParser.class).to(PlaylistParserJavaNative.class).in(Singleton.class);
        binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class).in(Singleton.class);
    }
}
