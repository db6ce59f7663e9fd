// The Robolectric host (stands in for the device): Robolectric's legacy BitmapFactory makes up a
// bitmap for a file that does not exist; a device decodes none. Used by the game's image code.
package nativecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

@Implements(BitmapFactory.class)
public class ShadowDeviceBitmapFactory extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeFile(String pathName) {
        return decodeFile(pathName, null);
    }

    @Implementation
    protected static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        return new File(pathName).isFile() ? ShadowBitmapFactory.decodeFile(pathName, options) : null;
    }
}
