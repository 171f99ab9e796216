package com.calbeto.pdk.error.api;

import com.calbeto.event.HasValueChangeHandlers;

public interface HasPlayerExceptionListener extends HasValueChangeHandlers<PlayerException> {
}
