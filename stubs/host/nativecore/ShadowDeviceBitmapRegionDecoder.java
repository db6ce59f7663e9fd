// The Robolectric host (stands in for the device): Robolectric's legacy BitmapRegionDecoder
// decodes no pixels and fails on null options; here it cuts the region out of the decoded image,
// as a device does. Used by the game's image code.
package nativecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(BitmapRegionDecoder.class)
public class ShadowDeviceBitmapRegionDecoder {
    private Bitmap image;

    @Implementation
    protected static BitmapRegionDecoder newInstance(InputStream is, boolean isShareable) throws IOException {
        Bitmap image = BitmapFactory.decodeStream(is);
        if (image == null) {
            throw new IOException("Image format not supported");
        }
        BitmapRegionDecoder decoder = Shadow.newInstanceOf(BitmapRegionDecoder.class);
        ((ShadowDeviceBitmapRegionDecoder) Shadow.extract(decoder)).image = image;
        return decoder;
    }

    @Implementation
    protected int getWidth() {
        return image.getWidth();
    }

    @Implementation
    protected int getHeight() {
        return image.getHeight();
    }

    @Implementation
    protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
        return Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
    }
}
