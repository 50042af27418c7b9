package tw.calvivan.mobile.android.ui.listener;

/**
 * A fragment that handles the back key itself; true when it did.
 */
public interface FragmentBackListener {
    /**
     * Returning false leaves the back key to the caller.
     */
    boolean onBackPressed();
}
