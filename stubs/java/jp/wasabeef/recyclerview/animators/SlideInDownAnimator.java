/*
 * Stand-in for the recyclerview-animators library, which is served only for androidx's RecyclerView and
 * does not fit the support library's: added rows slide in; removals, moves and changes stay
 * DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.RecyclerView;

/**
 * Added rows slide in from above.
 */
public class SlideInDownAnimator extends SlideInAnimator {
    @Override
    float startOffset(RecyclerView.ViewHolder holder) {
        return -holder.itemView.getHeight();
    }
}
