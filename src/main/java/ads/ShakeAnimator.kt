/*
 * Shakes a view by running two animations at once: a rotation between -3 and 3 degrees around the
 * view's center, and a diagonal shift of 2% of the view's size each way. Both animations play
 * forward and then in reverse. All the work happens in the constructor, which builds the
 * animations, attaches the caller's listener to the set and starts it on the view.
 */
package ads

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

class ShakeAnimator(
  itemView: View,
  listener: Animation.AnimationListener
) {

  init {
    val rotateRandom = Math.random()
    val translateRandom = Math.random()

    val rotate = RotateAnimation(
      -3f, 3f, Animation.RELATIVE_TO_SELF, .5f,
      Animation.RELATIVE_TO_SELF, .5f);
    // Duration ranges from 70 to 99 ms; a random 0.5 gives 15 + 70 = 85.
    rotate.duration = (rotateRandom * 30).toInt() + 70L
    // A repeatCount of 5 gives six alternating runs, so an 85 ms duration lasts 510 ms in total.
    rotate.repeatCount = 5
    rotate.repeatMode = Animation.REVERSE
    rotate.fillAfter = false

    val translate = TranslateAnimation(
      Animation.RELATIVE_TO_SELF, -0.02f,
      Animation.RELATIVE_TO_SELF, 0.02f,
      Animation.RELATIVE_TO_SELF, -0.02f,
      Animation.RELATIVE_TO_SELF, 0.02f
    );
    translate.duration = (translateRandom * 30).toInt() + 70L
    translate.repeatCount = 5
    translate.repeatMode = Animation.REVERSE
    translate.fillAfter = false

    val animSet = AnimationSet(false);
    animSet.addAnimation(rotate);
    animSet.addAnimation(translate);

    animSet.setAnimationListener(listener)

    itemView.startAnimation(animSet);
  }
}
