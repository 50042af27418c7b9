// Host part (Robolectric stands in for the device): Robolectric's WebView renders nothing and its
// capturePicture() answers null, where a device answers a Picture of the page; this answers an empty
// Picture, as for a page not drawn yet. Registered in src/test/resources/robolectric.properties.
package tw.calvivan.stub;

import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPictureWebView extends ShadowWebView {

    @Implementation
    protected Picture capturePicture() {
        return new Picture();
    }
}
