// Stand-in for Material's bottom sheet behaviour (com.google.android.material): the inset fields
// that the window-insets listener sets, and O(), which recomputes the peek height from them.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    public int peekHeight;
    public int calculatedPeekHeight;
    public int M; // top inset
    public int L; // bottom inset
    public int C; // bottom gesture inset
    public boolean E; // padding bottom follows the system window inset
    public boolean F; // padding left follows the system window inset
    public boolean G; // padding right follows the system window inset
    public boolean I; // margin left follows the system window inset
    public boolean J; // margin right follows the system window inset
    public boolean K; // margin top follows the system window inset

    // The sheet peeks above the bottom inset when it pads for it, else above the gesture area.
    public void O() {
        // Auto peek height is not handled here, unlike Material.
        calculatedPeekHeight = E ? peekHeight + L : Math.max(peekHeight, C);
    }
}
