/*
 * Names the three phases of a data load that screens switch their spinner and error views on.
 */
package tw.calvivan.mobile.android.data

enum class LoadState {
    LOADING,
    SUCCESS,
    FAILED
}
