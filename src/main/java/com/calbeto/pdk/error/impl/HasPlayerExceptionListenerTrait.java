package com.calbeto.pdk.error.impl;

import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

/**
 * The player's error channel: every part fires its PlayerExceptions here.
 */
public class HasPlayerExceptionListenerTrait extends HasValueChangeHandlersTrait<PlayerException> implements HasPlayerExceptionListener {
}
