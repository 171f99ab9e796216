/*
 * Supplies team entries to a spinner-style widget from its own copy of the given team list. The
 * closed view marks the user's own team by comparing each entry's id with the team id in user
 * settings. Drop-down rows show plain names. addExtraCategories inserts a synthetic entry at index
 * 0, which shifts every later position by one.
 */
package jalnenix.rugby.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.R;
import jalnenix.rugby.application.App;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.config.TeamConfigInfo;

public class TeamsDropDownAdapter extends BaseAdapter {

    private final ArrayList<TeamConfigInfo> teamsConfigInfo;

    public TeamsDropDownAdapter(List<TeamConfigInfo> teamsConfigInfo) {

        // Copying keeps the caller's list unchanged when addExtraCategories inserts into this one.
        this.teamsConfigInfo = new ArrayList<>(teamsConfigInfo);
    }

    /**
     * Uses TeamConfigInfo equality through indexOf and returns -1 when the item is absent.
     */
    public int getPosition(TeamConfigInfo item) {

        return teamsConfigInfo.indexOf(item);
    }

    @Override
    public int getCount() {

        return teamsConfigInfo.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
        }

        TeamConfigInfo teamConfigInfo = teamsConfigInfo.get(position);

        // For the user's own team, the first text shows the localized "my team" label and the
        // second text is made visible with the upper-cased name. Other teams put the name in the
        // first text and hide the second.
        if (teamConfigInfo.getId() == Settings.UserInfo.get(parent.getContext()).getTeamId()) {

            ((TextView) convertView.findViewById(R.id.team_name)).setText(parent.getContext().getString(R.string.team_spinner_my_team));
            ((TextView) convertView.findViewById(R.id.team)).setText(teamConfigInfo.getName().toUpperCase());
            convertView.findViewById(R.id.team).setVisibility(View.VISIBLE);
        } else {
            ((TextView) convertView.findViewById(R.id.team_name)).setText(teamConfigInfo.getName().toUpperCase());
            convertView.findViewById(R.id.team).setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            // The next step casts this layout's root straight to TextView, so the root must be
            // one.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_drop_down, parent, false);
        }

        ((TextView) convertView).setText(teamsConfigInfo.get(position).getName());

        return convertView;
    }

    @Override
    public Object getItem(int position) {

        return teamsConfigInfo.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void addExtraCategories() {

        TeamConfigInfo teamConfigInfo = new TeamConfigInfo();
        final String socialAll = Settings.getConfig(App.getInstance()).getUserInterfaceInfo().getStacklaInfo().getSocialAll(App.getInstance());
        // Integer.parseInt throws NumberFormatException if the configured value is not a decimal
        // integer.
        teamConfigInfo.setStacklaSocialId(Integer.parseInt(socialAll));
        teamConfigInfo.setName("#RWC2015");
        teamsConfigInfo.add(0, teamConfigInfo);
    }
}
