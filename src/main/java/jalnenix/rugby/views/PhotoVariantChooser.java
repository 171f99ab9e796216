/*
 * Strategy for picking one variant out of a photo's variants.
 */
package jalnenix.rugby.views;

import jalnenix.rugby.api.model.content.PhotoVariant;

public interface PhotoVariantChooser {
    PhotoVariant getPhotoVariant(PhotoVariant[] variants);
}
