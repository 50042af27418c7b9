// Stand-in for the banner library's page-holder type (the library is not served by any registry
// here); written from this app's callers.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page.
 */
public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
