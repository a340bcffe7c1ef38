/*
 * A LinearLayout base for emoji menus that holds one EaseEmojiconMenuListener, which subclasses
 * notify when an expression or the delete key is clicked.
 */
package com.easemob.easeui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EaseEmojiconMenuBaseClass extends LinearLayout{

    /**
     * Replaced on each setEmojiconMenuListener call and null until the first one, so subclasses
     * must check for null before calling it.
     */
    protected EaseEmojiconMenuListener listener;

    /**
     * Two events: a chosen expression, passed as its CharSequence, and a delete press, which
     * carries no data.
     */
    public interface EaseEmojiconMenuListener{
        void onExpressionClicked(CharSequence easeImageText);

        void onDeleteImageClicked();
    }

    /**
     * NewApi is suppressed because this three-argument LinearLayout super constructor is newer
     * than the lowest API levels that lint checks against.
     */
    @SuppressLint("NewApi")
    public EaseEmojiconMenuBaseClass(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EaseEmojiconMenuBaseClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseEmojiconMenuBaseClass(Context context) {
        super(context);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener){
        this.listener = listener;
    }
}
