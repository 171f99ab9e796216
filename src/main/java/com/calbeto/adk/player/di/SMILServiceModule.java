/*
 * Binds the SMIL service and the parsing pieces it needs, installing SelectorParserModule for the
 * playlist parser helpers. The service and the selector parser come from providers held as
 * singletons.
 */
package com.calbeto.adk.player.di;

import com.google.inject.AbstractModule;
import com.calbeto.adk.player.impl.SmilParseLoggerAndroidImpl;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.impl.server.ParserSelectorSMILImpl;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;

import javax.inject.Singleton;

public class SMILServiceModule extends AbstractModule {

    @Override
    protected void configure() {

        install(new SelectorParserModule());

        bind(SmilServiceServerImpl.class).in(Singleton.class);

        bind(ISelectorParser.class).toProvider(SelectorParserProvider.class).in(Singleton.class);

        // SMILServiceProvider wraps the SmilServiceServerImpl singleton bound above, so every
        // SMILService caller shares one wrapped server.
        bind(SMILService.class).toProvider(SMILServiceProvider.class).in(Singleton.class);

        // The ParserSelector and SmilParseLogger bindings have no scope, so each injection point
        // gets a new instance.
        bind(ParserSelector.class).to(ParserSelectorSMILImpl.class);

        bind(SmilParseLogger.class).to(SmilParseLoggerAndroidImpl.class);
    }

}
