/*
 * Picks a photo variant by comparing its tag label with a fixed label string, ignoring case.
 */
package jalnenix.rugby.views;

import jalnenix.rugby.api.model.content.PhotoVariant;

public class LabelPhotoVariantChooser implements PhotoVariantChooser {
    private final Label label;

    /**
     * Each constant holds the tag text a variant must carry to be chosen.
     */
    public enum Label {
        DEFAULT("RWC app Android"),
        FIXTURES("RWC Android - Fix"),
        INTERSTITIAL("RWC Android - Interstitial"),
        ARTICLE("ARTICLE LEAD IMAGE"),
        LEAD_IMAGE("ANDROID LEAD IMAGE");

        private final String tag;

        Label(String tag) {
            this.tag = tag;
        }

        public String getTagLabel() {
            return tag;
        }
    }

    public LabelPhotoVariantChooser(Label label) {
        this.label = label;
    }

    @Override
    public PhotoVariant getPhotoVariant(PhotoVariant[] photoVariants) {
        // Returns the first match in array order; a null input, an empty array or no match all
        // give null.
        if (photoVariants != null && photoVariants.length != 0) {
            for (PhotoVariant photoVariant : photoVariants) {
                if (photoVariant.getTag().getLabel().equalsIgnoreCase(label.getTagLabel())) {
                    return photoVariant;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
