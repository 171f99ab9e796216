/*
 * Declares no members of its own beyond the inherited lifecycle contract.
 */
package com.calbeto.adk.player.event.api;

import com.calbeto.adk.lifecycle.HasLifecycle;

public interface MediaStartEventDispatcher extends HasLifecycle {
}
