package com.galvivo.ui.effect

import android.view.MotionEvent
import android.view.View

private const val PRESSED_ALPHA = 0.6f

/**
 * Runs onClick when the view is clicked, dimming the view while it is pressed.
 */
fun View.setTouchEffect(onClick: () -> Unit) {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = PRESSED_ALPHA
            // CANCEL restores the alpha too, for example when the gesture is taken away from the
            // view.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        // Returning false lets the event go on to the click listener, so onClick still fires.
        false
    }
    setOnClickListener { onClick() }
}
