/*
 * Stand-in for the recyclerview-animators library, which is served only for androidx's RecyclerView and
 * does not fit the support library's: added rows slide in; removals, moves and changes stay
 * DefaultItemAnimator's.
 */
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each added row starts one row height away, on the side that startOffset gives, and slides to its
 * place over the add duration.
 */
abstract class SlideInAnimator extends DefaultItemAnimator {
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mAdditions = new ArrayList<>();

    /**
     * The translation an added row starts from: minus its height from above, plus it from below.
     */
    abstract float startOffset(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        holder.itemView.setTranslationY(startOffset(holder));
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        for (final RecyclerView.ViewHolder holder : mPendingAdditions) {
            mAdditions.add(holder);
            holder.itemView.animate().translationY(0).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchAddStarting(holder);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.itemView.animate().setListener(null);
                    holder.itemView.setTranslationY(0);
                    mAdditions.remove(holder);
                    dispatchAddFinished(holder);
                    if (!isRunning()) {
                        dispatchAnimationsFinished();
                    }
                }
            }).start();
        }
        mPendingAdditions.clear();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning() || !mPendingAdditions.isEmpty() || !mAdditions.isEmpty();
    }

    /**
     * A pending row jumps to its place; a sliding one is cancelled, which ends it there too.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        if (mPendingAdditions.remove(holder)) {
            holder.itemView.setTranslationY(0);
            dispatchAddFinished(holder);
        }
        holder.itemView.animate().cancel();
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mPendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAdditions)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }
}
