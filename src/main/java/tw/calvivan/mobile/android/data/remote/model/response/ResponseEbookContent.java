/*
 * Gson reads the EbookContent JSON array of this response into a list of EbookContent items, on
 * top of the ResponseBaseData fields.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tw.calvivan.mobile.android.data.remote.pojo.EbookContent;

public class ResponseEbookContent extends ResponseBaseData {
    @SerializedName("EbookContent")
    @Expose
    private List<EbookContent> ebookContents;

    /**
     * Returns the stored list itself, not a copy, and it is null when the JSON has no EbookContent
     * key.
     */
    public List<EbookContent> getEbookContent() {
        return ebookContents;
    }

    public void setEbookContents(List<EbookContent> ebookContents) {
        this.ebookContents = ebookContents;
    }
}
