/*
 * Callback through which GalleryLayout reports a tapped picture and its item index.
 */
package com.calterio.mfwapp.view.gallery;

public interface OnPictureItemClickListener {
    void onItemClick(Picture video, int position);
}
