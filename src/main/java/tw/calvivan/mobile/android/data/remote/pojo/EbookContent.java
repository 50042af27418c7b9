/*
 * Gson fills imgPath from the "ImgPath" key; it is the only data a page carries and is null when
 * the key is absent.
 */
package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of an e-flyer.
 */
public class EbookContent {

    @SerializedName("ImgPath")
    @Expose
    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }
}
