package com.sdk.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line TextView whose text runs in from the right edge and out at the left, one round every
 * rndDuration ms. scrollPosition is how far the running round has come (pixels), isLooping starts
 * the next round when one ends, and isRunning false stops it where it is.
 */
public class MarqueeTextView extends TextView {
    public int scrollPosition;
    public boolean isLooping;
    public boolean isRunning;
    public int rndDuration = 10000;
    public Scroller scroller;
    public int startX;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
        scroller = new Scroller(context, new LinearInterpolator());
    }

    /** Time in ms of one round. */
    public void setRndDuration(int duration) {
        rndDuration = duration;
    }

    /** Starts (or goes on with) the round from scrollPosition once the view has its width. */
    public void startScroll() {
        isRunning = true;
        post(new Runnable() {
            @Override
            public void run() {
                scrollRound();
            }
        });
    }

    public void scrollRound() {
        if (!isRunning) return;
        int width = getWidth();
        // One round covers the view width plus the text width: the text starts fully right of the
        // view and ends fully left of it.
        int total = width + (int) getPaint().measureText(getText().toString());
        int distance = Math.max(total - scrollPosition, 0);
        // A scroll x of -width puts the start of the text at the right edge.
        startX = -width;
        // The duration scales with what is left. With 10000 ms, a total of 600 px and 150 px done,
        // it gets 450/600, which is 7500 ms. The long product keeps the multiplication from
        // overflowing.
        int duration = total == 0 ? rndDuration : (int) ((long) rndDuration * distance / total);
        scroller.startScroll(startX + scrollPosition, 0, distance, 0, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller == null || !isRunning) return;
        // Once finished, computeScrollOffset is false. Only with progress (scrollPosition > 0)
        // does that count as an ended round rather than an idle scroller.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            scrollPosition = scroller.getCurrX() - startX;
            invalidate();
        } else if (scrollPosition > 0) {
            // The round has ended.
            scrollPosition = 0;
            if (isLooping) {
                scrollRound();
            } else {
                isRunning = false;
            }
        }
    }
}
