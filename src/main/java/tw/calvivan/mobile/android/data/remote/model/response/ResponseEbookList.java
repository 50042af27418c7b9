/*
 * JSON answer of GetEbookList: the base validity fields plus the list of flyers, which Gson leaves
 * null when the "EbookList" key is missing.
 */
package tw.calvivan.mobile.android.data.remote.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tw.calvivan.mobile.android.data.remote.pojo.Ebook;

public class ResponseEbookList extends ResponseBaseData {

    @SerializedName("EbookList")
    @Expose
    private List<Ebook> ebookList;

    public List<Ebook> getEbookList() {
        return ebookList;
    }
}
