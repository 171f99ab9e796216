package com.calbeto.pdk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks data that lives only in the player and does not come from the release.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Local {
}
