/*
 * Describes one row of a settings menu, built only through MenuItemBuilder. The builder takes the
 * required type and label, optional chained setters fill in the rest, and build copies everything
 * into the item before checking it against its type. FRAGMENT and INBOX items must name a fragment
 * class, while TOGGLE items need only type and label. Once built, every field except messagesCount
 * and relatedSetting is final, and neither of those two has a setter here.
 */
package jalnenix.rugby.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.io.Serializable;

public class SettingsMenuItem implements Serializable {

    private final MenuItemType type;
    private final String label;
    private final Drawable leftIcon;
    private final Drawable rightIcon;
    private final Class relatedFragmentClass;
    private final Bundle relatedFragmentArgs;
    private Integer messagesCount;
    private String relatedSetting;

    /**
     * Private so that items come only from the builder; references are copied, not objects, so a
     * Bundle or Drawable modified after build is seen by the item too.
     */
    private SettingsMenuItem(MenuItemBuilder builder) {
        type = builder.type;
        label = builder.label;
        leftIcon = builder.leftIcon;
        rightIcon = builder.rightIcon;
        relatedFragmentClass = builder.relatedFragmentClass;
        relatedFragmentArgs = builder.relatedFragmentArgs;
        messagesCount = builder.messagesCount;
        relatedSetting = builder.relatedSetting;
    }

    public MenuItemType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public Class getRelatedFragmentClass() {
        return relatedFragmentClass;
    }

    public Bundle getRelatedFragmentArgs() {
        return relatedFragmentArgs;
    }

    public Integer getMessagesCount() {
        return messagesCount;
    }

    public String getRelatedSetting() {
        return relatedSetting;
    }

    public static class MenuItemBuilder {

        private final MenuItemType type;
        private final String label;
        private Drawable leftIcon;
        private Drawable rightIcon;
        private Class relatedFragmentClass;
        private Bundle relatedFragmentArgs;
        private Integer messagesCount;
        private String relatedSetting;

        public MenuItemBuilder(MenuItemType type, String label) {
            this.type = type;
            this.label = label;
        }

        public MenuItemBuilder leftIcon(Drawable icon) {
            this.leftIcon = icon;
            return this;
        }

        public MenuItemBuilder rightIcon(Drawable icon) {
            this.rightIcon = icon;
            return this;
        }

        public MenuItemBuilder relatedFragmentClass(Class fragmentClass) {
            relatedFragmentClass = fragmentClass;
            return this;
        }

        /**
         * Stored as given; build checks it for no type, so a TOGGLE item may leave it null.
         */
        public MenuItemBuilder relatedSetting(String checked) {
            relatedSetting = checked;
            return this;
        }

        public MenuItemBuilder relatedFragmentArgs(Bundle args) {
            relatedFragmentArgs = args;
            return this;
        }

        /**
         * Validation runs on the already constructed item, so a failed check throws
         * IllegalStateException and the item is discarded. For example, new
         * MenuItemBuilder(MenuItemType.FRAGMENT, "About").build() throws because no fragment class
         * was set. A null type fails with a NullPointerException from the switch itself.
         */
        public SettingsMenuItem build() {
            SettingsMenuItem item = new SettingsMenuItem(this);
            switch (item.getType()) {
                case FRAGMENT:
                    if (item.getRelatedFragmentClass() == null) {
                        throw new IllegalStateException("Fragment class must be specified");
                    }
                    break;
                case TOGGLE:
                    break;
                case INBOX:
                    if (item.getRelatedFragmentClass() == null) {
                        throw new IllegalStateException("Fragment class must be specified");
                    }
                    break;
                // Reached only if MenuItemType gains a constant not handled above, so every new
                // type needs its own case here before build accepts it.
                default:
                    throw new IllegalStateException("Unsupported MenuItemType");
            }
            return item;
        }
    }

    /**
     * The type alone decides which checks build applies; a new constant must also be added to the
     * switch in build.
     */
    public enum MenuItemType {
        FRAGMENT,
        TOGGLE,
        INBOX
    }
}
