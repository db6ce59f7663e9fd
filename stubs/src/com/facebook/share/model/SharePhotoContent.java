// Stand-in for the Facebook SDK (sign-in service, plain): the photos of one share. Not the real SDK.
package com.facebook.share.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class SharePhotoContent {
    private final ArrayList<Bitmap> bitmaps;

    private SharePhotoContent(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public static class Builder {
        private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            bitmaps.add(photo.bitmap);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(bitmaps);
        }
    }
}
