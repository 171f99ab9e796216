/*
 * Picks the photo variant whose pixel area best matches a target width and height. Variants
 * without a URL are skipped. After the first usable variant is taken, a later one replaces it only
 * if it is closer in area and at least as large as the target.
 */
package jalnenix.rugby.views;

import android.text.TextUtils;

import java.util.Arrays;

import jalnenix.rugby.api.model.content.PhotoVariant;

class ResolutionPhotoVariantChooser implements PhotoVariantChooser {
    private final int width;
    private final int height;

    public ResolutionPhotoVariantChooser(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PhotoVariant getPhotoVariant(PhotoVariant[] variants) {
        PhotoVariant results = null;
        if (variants != null && variants.length != 0) {
            // Sorts the caller's array in place before scanning, so the caller sees the new order
            // and the scan order affects which variant is picked first.
            Arrays.sort(variants);
            int absoluteSize = width * height;
            // Starting at Integer.MAX_VALUE lets the first variant with a URL normally win,
            // because it has no earlier variant to beat.
            int absoluteSizeDifference = Integer.MAX_VALUE;
            for (PhotoVariant variant : variants) {
                if (!TextUtils.isEmpty(variant.getUrl())) {
                    int variantAbsoluteSize = variant.getWidth() * variant.getHeight();
                    int variantAbsoluteSizeDifference = Math.abs(absoluteSize - variantAbsoluteSize);
                    if (variantAbsoluteSizeDifference < absoluteSizeDifference) {
                        // Prefers variants not smaller than the target. For a target area of 10000
                        // visited as 5000, 8000 and 12000, 5000 is taken first. 8000 is closer but
                        // smaller, so it is skipped. 12000 is closer and large enough, so it is
                        // the result.
                        if (results == null || absoluteSize <= variantAbsoluteSize) {
                            results = variant;
                            absoluteSizeDifference = getDifferenceWithVariant(absoluteSize, variant);
                        }
                    }
                }
            }
        }
        // Null when the array is null or empty, or when no variant has a URL.
        return results;
    }

    private int getDifferenceWithVariant(int absoluteSize, PhotoVariant variant) {
        return Math.abs(absoluteSize - variant.getWidth() * variant.getHeight());
    }
}
