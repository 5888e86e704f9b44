/*
 * Wraps a label child in a clickable, focusable frame with a default tab background. After
 * inflation it gives that label a colour state list, so the label changes colour with the frame's
 * selection.
 */
package com.alterix.fmx.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bestv.fmgomobile.R;

/**
 * A tab button holding its label in the child R.id.text. Selection reaches the label too, so both
 * the background and the text colour show the selected tab.
 */
public class CstTabButton extends FrameLayout {

    public CstTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        // A background set in XML is kept; the default applies only when none was given.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.main_tab_button);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the label is found here and not in the
        // constructor. A layout without R.id.text is left as it is.
        TextView text = findViewById(R.id.text);
        if (text != null) {
            text.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
        }
    }
}
