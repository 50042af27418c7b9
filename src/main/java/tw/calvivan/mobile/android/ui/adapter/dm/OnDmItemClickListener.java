/*
 * Callback that receives the ID of a tapped item row.
 */
package tw.calvivan.mobile.android.ui.adapter.dm;

public interface OnDmItemClickListener {
    void onClick(String id);
}
