/*
 * Image button that only responds to touches inside a circle centred in its bounds, with radius
 * half the view width. onSizeChanged recomputes the centre and radius whenever the size changes,
 * and onTouchEvent checks each ACTION_DOWN against them. A down inside the circle fires
 * OnCircleClickListener at once and is then passed to ImageButton; a down outside returns false,
 * so the view gets no more events from that gesture.
 */
package com.callarix.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class CircularClickImageButton extends ImageButton {
    private float centerX;
    private float centerY;
    private float radius;
    private OnCircleClickListener onCircleClickListener;

    public CircularClickImageButton(final Context context) {
        super(context);
    }

    public CircularClickImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularClickImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnCircleClickListener(OnCircleClickListener onCircleClickListener) {
        // Marks the view clickable when it is not already, so that it keeps receiving touch
        // events.
        if (!isClickable()) setClickable(true);
        this.onCircleClickListener = onCircleClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: w = 101 gives centre and radius 50. The radius is taken from the width
        // only, so in a view wider than it is tall the circle extends past the top and bottom
        // edges.
        this.radius = this.centerX = w / 2;
        this.centerY = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
                // On the centre row the distance is just the horizontal offset, which gives the
                // same answer as the general formula below.
                if (y == this.centerY) {
                    if (Math.abs(x - this.centerX) <= this.radius) {
                        if (onCircleClickListener != null) {
                            onCircleClickListener.onClick(this);
                        }
                        return super.onTouchEvent(event);
                    }
                } else {
                    // Euclidean distance from the centre; in a 100 x 100 view a touch at (80,80)
                    // gives about 42.4 ≤ 50, a hit, while (95,95) gives about 63.6, a miss.
                    final double z = Math.sqrt(Math.pow(Math.abs(x - this.centerX), 2) + Math.pow(Math.abs(y - this
                            .centerY), 2));
                    if (z <= this.radius) {
                        if (onCircleClickListener != null) {
                            onCircleClickListener.onClick(this);
                        }

                        return super.onTouchEvent(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return super.onTouchEvent(event);
        }
        // Returning false for a down outside the circle stops the rest of that gesture reaching
        // this view; MOVE events also return false without reaching ImageButton.
        return false;
    }

    public interface OnCircleClickListener {
        public void onClick(View view);
    }
}
