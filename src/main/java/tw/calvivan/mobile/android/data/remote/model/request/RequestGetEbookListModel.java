/*
 * An empty GetEbookList element in the declared namespace; the request has no parameters.
 */
package tw.calvivan.mobile.android.data.remote.model.request;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "GetEbookList", strict = false)
@Namespace(reference = "http://tempuri.org/")
public class RequestGetEbookListModel {
}
