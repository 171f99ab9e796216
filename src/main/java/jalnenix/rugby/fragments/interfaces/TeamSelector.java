/*
 * Exposes the team configuration the implementer currently has selected.
 */
package jalnenix.rugby.fragments.interfaces;

import jalnenix.rugby.settings.config.TeamConfigInfo;

public interface TeamSelector {

    TeamConfigInfo getSelectedTeam();
}
