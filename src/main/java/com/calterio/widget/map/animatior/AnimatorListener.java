/*
 * Callbacks for an animation's start, pause and stop events.
 */
package com.calterio.widget.map.animatior;

public interface AnimatorListener {
    public void onAnimatorStart();
    public void onAnimatorPause();
    public void onAnimatorStop();
}
