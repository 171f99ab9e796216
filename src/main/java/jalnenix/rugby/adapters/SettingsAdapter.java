/*
 * Builds the settings menu as a list of SettingsMenuItem rows and renders each one by its
 * MenuItemType: fragment rows with an optional right icon, toggle rows tied to a named setting,
 * and inbox rows with an animated message count badge. updateSettings rebuilds the list from the
 * current settings and config and hands it to the shared provider; the constructor calls it once,
 * after attaching that provider. A row's view type is the ordinal of its item type, and
 * onCreateViewHolder and onBindViewHolder branch on the same values, so a new type has to be added
 * to both.
 */
package jalnenix.rugby.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import jalnenix.rugby.R;
import jalnenix.rugby.analytics.AnalyticsEvent;
import jalnenix.rugby.application.App;
import jalnenix.rugby.fragments.common.WebViewFragment;
import jalnenix.rugby.fragments.settings.SettingsLanguageFragment;
import jalnenix.rugby.fragments.settings.TeamSelectingFragment;
import jalnenix.rugby.helpers.Helpers;
import jalnenix.rugby.settings.Settings;
import jalnenix.rugby.settings.SettingsMenuItem;
import jalnenix.rugby.zda.ZdaHelper;
import jalnenix.rugby.zda.api.location.ZdaLocationToggle;

import org.zuzuk.providers.ListProvider;
import org.zuzuk.ui.adapters.RecyclerProviderAdapter;

public class SettingsAdapter extends RecyclerProviderAdapter<SettingsMenuItem, ListProvider<SettingsMenuItem>, RecyclerView
        .ViewHolder> {
    private Context context;
    /**
     * Kept so updateSettings can replace the items in the same provider the base adapter reads
     * from.
     */
    private ListProvider<SettingsMenuItem> provider;

    public SettingsAdapter(Context context) {
        this.context = context.getApplicationContext();
        provider = new ListProvider<>();
        setProvider(provider);
        // The first build uses the context that was passed in, not the stored application context,
        // for strings and drawables.
        updateSettings(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Creation and binding compare against the same ordinals, so reordering MenuItemType
        // changes the numbers but keeps them consistent.
        return getItem(position).getType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder itemViewHolder;
        if (viewType == SettingsMenuItem.MenuItemType.FRAGMENT.ordinal()) {
            View fragmentItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .listitem_settings_fragment_menu_item, parent, false);
            itemViewHolder = new FragmentItemHolder(fragmentItemView);
        } else if (viewType == SettingsMenuItem.MenuItemType.TOGGLE.ordinal()) {
            View toggleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .listitem_settings_toggle_menu_item, parent, false);
            itemViewHolder = new ToggleItemHolder(toggleItemView);
        } else if (viewType == SettingsMenuItem.MenuItemType.INBOX.ordinal()) {
            View toggleItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_settings_inbox_menu_item, parent, false);
            itemViewHolder = new InboxItemHolder(toggleItemView);
        } else {
            // An item type without a layout here fails when its row is created.
            throw new IllegalStateException("Unsupported viewType: " + viewType);
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Every holder made by onCreateViewHolder extends BaseMenuItemHolder, so this cast holds
        // for all three types.
        BaseMenuItemHolder itemHolder = (BaseMenuItemHolder) holder;
        final SettingsMenuItem menuItem = getItem(position);
        if (getItemViewType(position) == SettingsMenuItem.MenuItemType.FRAGMENT.ordinal()) {
            // The right icon is only ever set, never cleared, so a reused fragment row whose new
            // item has no icon keeps the image it showed before.
            if (menuItem.getRightIcon() != null) {
                ((FragmentItemHolder) itemHolder).rightIcon.setImageDrawable(menuItem.getRightIcon());
            }
        } else if (getItemViewType(position) == SettingsMenuItem.MenuItemType.TOGGLE.ordinal()) {
            final ToggleItemHolder toggleHolder = (ToggleItemHolder) itemHolder;
            // Only the location notification key is handled; a toggle item with any other key
            // throws.
            switch (menuItem.getRelatedSetting()) {
                case "ZDA_NOTIFICATION_ENABLED_LOCATION":
                    // The switch shows the locally enabled flag of the stored ZdaLocationToggle.
                    ZdaLocationToggle zdaLocationToggle = Settings.ZdaLocation.get(context);
                    boolean isLocationEnabled = zdaLocationToggle.isLocalEnabled();
                    toggleHolder.toggle.setChecked(isLocationEnabled);

                    // On a change, the stored toggle is read again, updated and written back
                    // before the analytics event and ZdaHelper.syncLocationToggle run, so the sync
                    // sees the saved state.
                    toggleHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            switch (menuItem.getRelatedSetting()) {
                                case "ZDA_NOTIFICATION_ENABLED_LOCATION":
                                    ZdaLocationToggle zdaLocationToggle = Settings.ZdaLocation.get(buttonView.getContext());
                                    zdaLocationToggle.setLocalEnabled(isChecked);
                                    Settings.ZdaLocation.set(buttonView.getContext(), zdaLocationToggle);

                                    AnalyticsEvent.SettingsLocationNotifications.check(isChecked ? "on" : "off");
                                    ZdaHelper.syncLocationToggle(buttonView.getContext());
                                    break;
                                default:
                                    throw new IllegalStateException("Related setting must be specified");
                            }
                        }
                    });
                    // Tapping anywhere on the row flips the switch, which runs the change listener
                    // above.
                    toggleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleHolder.toggle.toggle();
                        }
                    });
                    break;
                default:
                    throw new IllegalStateException("Related setting must be specified");
            }
        } else if (getItemViewType(position) == SettingsMenuItem.MenuItemType.INBOX.ordinal() && menuItem.getMessagesCount() != null) {
            int messagesCount = menuItem.getMessagesCount();
            InboxItemHolder inboxItemIolder = (InboxItemHolder) itemHolder;
            // Empty badge text marks a holder whose badge has not been shown yet; only then is the
            // badge revealed and slid in. Later binds only update the text.
            if (inboxItemIolder.messagesCount.getText().toString().isEmpty()) {
                if (messagesCount == 0) {
                    // A zero count on a badge that has never been shown leaves the badge hidden
                    // and returns here, before the left icon and label assignments at the end.
                    return;
                }
                inboxItemIolder.messagesCount.setVisibility(View.VISIBLE);
                // Lifts the badge above the rest of the row.
                ViewCompat.setElevation(inboxItemIolder.messagesCount, 10);
                inboxItemIolder.messagesCount.setText(wrapMessagesCount(messagesCount));

                // Animates x from the row's width, its right edge, to the badge's current left,
                // with deceleration; setTarget below makes the badge the animated view.
                ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", inboxItemIolder.itemView.getWidth(), inboxItemIolder.messagesCount.getLeft());
                oa.setInterpolator(new DecelerateInterpolator());
                oa.setTarget(inboxItemIolder.messagesCount);
                oa.start();
            } else {
                inboxItemIolder.messagesCount.setText(wrapMessagesCount(messagesCount));
            }
        }
        itemHolder.leftIcon.setImageDrawable(menuItem.getLeftIcon());
        itemHolder.label.setText(menuItem.getLabel());
    }

    /**
     * The order of adds is the display order: team, language, location notifications, terms,
     * about. The team row's right icon is the flag for the team id in the stored user info, and
     * the terms and about rows open WebViewFragment with URLs from the stored config.
     */
    public void updateSettings(Context context) {

        ArrayList<SettingsMenuItem> menuItems = new ArrayList<>();

        menuItems.add(new SettingsMenuItem.MenuItemBuilder(SettingsMenuItem.MenuItemType.FRAGMENT,
                context.getString(R.string.settings_label_team))
                .leftIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_profile,
                        null))
                .rightIcon(ResourcesCompat.getDrawable(context.getResources(),
                        Helpers.getTeamFlag(context, Settings.UserInfo.get(context).getTeamId()), null))
                .relatedFragmentClass(TeamSelectingFragment.class)
                .build());

        menuItems.add(new SettingsMenuItem.MenuItemBuilder(SettingsMenuItem.MenuItemType.FRAGMENT,
                context.getString(R.string.settings_label_language))
                .leftIcon(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ic_language, null))
                .relatedFragmentClass(SettingsLanguageFragment.class)
                .build());

        menuItems.add(new SettingsMenuItem.MenuItemBuilder(SettingsMenuItem.MenuItemType.TOGGLE,
                context.getString(R.string.settings_label_location_notifications))
                .leftIcon(ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.ic_location, null))
                .relatedSetting("ZDA_NOTIFICATION_ENABLED_LOCATION")
                .build());

        menuItems.add(new SettingsMenuItem.MenuItemBuilder(SettingsMenuItem.MenuItemType.FRAGMENT,
                context.getString(R.string.settings_label_terms))
                .leftIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_terms,
                        null))
                .relatedFragmentClass(WebViewFragment.class)
                .relatedFragmentArgs(WebViewFragment.createArgs(context.getString(R.string.terms_title),
                        Settings.getConfig(context).getUserInterfaceInfo().getUrlsInfo().getTermsLink(context)))
                .build());

        menuItems.add(new SettingsMenuItem.MenuItemBuilder(SettingsMenuItem.MenuItemType.FRAGMENT,
                context.getString(R.string.settings_label_about))
                .leftIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_about,
                        null))
                .relatedFragmentClass(WebViewFragment.class)
                .relatedFragmentArgs(WebViewFragment.createArgs(context.getString(R.string.menu_item_about),
                        Settings.getConfig(context).getUserInterfaceInfo().getUrlsInfo().getAboutUrl(context)))
                .build());

        // Replaces the whole item list of the shared provider.
        provider.setItems(menuItems);
    }

    /**
     * Counts of 100 or more show a fixed string resource instead of digits; for example, 7 gives
     * "7" and 120 gives the hundreds string.
     */
    private String wrapMessagesCount(int count) {
        return count >= 100 ? App.getInstance().getString(R.string.inbox_messages_count_hundreds) : String.valueOf(count);
    }

    /**
     * Holds the left icon and label, which are looked up by the same ids in every row type.
     */
    private class BaseMenuItemHolder extends RecyclerView.ViewHolder {
        ImageView leftIcon;
        TextView label;

        public BaseMenuItemHolder(View itemView) {
            super(itemView);
            leftIcon = (ImageView) itemView.findViewById(R.id.settings_menu_item_icon);
            label = (TextView) itemView.findViewById(R.id.settings_menu_item_label);
        }
    }

    /**
     * Adds the right-side image, which the team row fills with a flag.
     */
    private class FragmentItemHolder extends BaseMenuItemHolder {
        ImageView rightIcon;

        public FragmentItemHolder(View itemView) {
            super(itemView);
            rightIcon = (ImageView) itemView.findViewById(R.id.settings_menu_item_team_image);
        }
    }

    private class InboxItemHolder extends BaseMenuItemHolder {
        TextView messagesCount;

        public InboxItemHolder(View itemView) {
            super(itemView);
            messagesCount = (TextView) itemView.findViewById(R.id.settings_menu_item_count);
        }
    }

    /**
     * Adds the switch of a toggle row; its listeners are set during binding.
     */
    private class ToggleItemHolder extends BaseMenuItemHolder {
        SwitchButton toggle;

        public ToggleItemHolder(View itemView) {
            super(itemView);
            toggle = (SwitchButton) itemView.findViewById(R.id.settings_menu_item_toggle);
        }
    }
}
