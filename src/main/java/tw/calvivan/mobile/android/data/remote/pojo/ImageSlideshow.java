package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One banner image of the home page.
 */
public class ImageSlideshow {

    /**
     * Null if the answer leaves out ImgPath.
     */
    @SerializedName("ImgPath")
    @Expose
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }
}
