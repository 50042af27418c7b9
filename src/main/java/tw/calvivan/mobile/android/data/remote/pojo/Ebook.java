package tw.calvivan.mobile.android.data.remote.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One e-flyer of the DM list; an entry without an ID is shown as a group header.
 */
public class Ebook {

    @SerializedName("ID")
    @Expose
    private String id;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("ImgPath")
    @Expose
    private String imgPath;

    /**
     * Null for group header entries, so check it before asking for a flyer's contents.
     */
    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The only setter; the title may be changed after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
        return imgPath;
    }
}
