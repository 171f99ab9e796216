/*
 * Picks the photo variant whose width is nearest a target width, skipping variants with an empty
 * URL, and returns null when none qualify.
 */
package jalnenix.rugby.views;

import android.text.TextUtils;

import java.util.Arrays;

import jalnenix.rugby.api.model.content.PhotoVariant;

class ClosestWidthPhotoVariantChooser implements PhotoVariantChooser {
    private final int width;

    public ClosestWidthPhotoVariantChooser(int width) {
        this.width = width;
    }

    @Override
    public PhotoVariant getPhotoVariant(PhotoVariant[] photoVariants) {
        PhotoVariant result = null;
        if (photoVariants != null && photoVariants.length != 0) {
            // Sorts the caller's array in place. Because the comparison is strictly less-than, a
            // tie keeps the variant that comes first after sorting. For width 800, widths 640 and
            // 1024 give distances 160 and 224, so 640 wins.
            Arrays.sort(photoVariants);
            int distance = Integer.MAX_VALUE;
            for (PhotoVariant variant : photoVariants) {
                if (!TextUtils.isEmpty(variant.getUrl())) {
                    int currentDistance = Math.abs(width - variant.getWidth());
                    if (result == null || currentDistance < distance) {
                        distance = currentDistance;
                        result = variant;
                    }
                }
            }
        }
        return result;
    }
}
