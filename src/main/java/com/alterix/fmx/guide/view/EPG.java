/*
 * Draws one day of programme guide as a custom View scrolled by its own scroll offsets. A
 * GestureDetector turns drags into clamped scrolling and taps into hit tests, which report
 * channels and programmes to listener. Layout is worked out from the data on every pass: rows by
 * channel index and blocks by time through xOf, with times clipped to the shown day. The EpgData
 * is shared with another writer, so every read and the clearing hold its lock. A cache of
 * ellipsized labels saves re-measuring text each frame.
 */
package com.alterix.fmx.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.player.ui.guide.GuideEpgListener;
import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.EpgData;
import com.player.ui.guide.model.Program;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The programme grid of one day: an hour ruler on top, the channel names on the left and each
 * channel's programmes as blocks placed by their start and end. Drag scrolls, a tap reports the
 * channel or programme under it.
 */
public class EPG extends View {

    /**
     * One hour in milliseconds; xOf maps one of these to hourWidth pixels.
     */
    private static final long HOUR = DateUtils.HOUR_IN_MILLIS;

    /** The EpgData given to setup; the fragment fills it under its lock. */
    public Object data;
    /** The shown day. */
    public Calendar calendar;
    /** Ellipsized labels by text and width, so a frame does not measure every title again. */
    public final Map<String, CharSequence> cache = new HashMap<>();
    /**
     * With no listener, taps report nothing.
     */
    public GuideEpgListener listener;

    /**
     * Field initialisers run after the View constructor, so getResources already works here. All
     * sizes are in pixels.
     */
    public final int rulerHeight = dp(32);
    public final int rowHeight = dp(56);
    public final int channelWidth = dp(110);
    /**
     * A 24-hour day is 24 × 120 = 2880 dp wide, plus the name column.
     */
    public final float hourWidth = dp(120);
    public final int pad = dp(6);

    public final Paint fill = new Paint();
    public final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    public final GestureDetector gestures;

    public EPG(Context context, AttributeSet attrs) {
        super(context, attrs);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        timePaint.setColor(0xFFCFD8DC);
        timePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture;
                // without it neither scroll nor tap would arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Stops an enclosing scroll container from taking over a drag that started on the
                // grid.
                getParent().requestDisallowInterceptTouchEvent(true);
                // dx and dy are the distance since the previous event, so the content follows the
                // finger. scrollBy goes through the clamping scrollTo below.
                scrollBy((int) dx, (int) dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return tap(e.getX(), e.getY());
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setup(EpgData data, Calendar calendar) {
        this.data = data;
        this.calendar = calendar;
        // Keeps the label cache from growing across days and groups.
        cache.clear();
        redraw();
    }

    public void setEPGView(GuideEpgListener listener) {
        this.listener = listener;
    }

    /** Empties the channels and their programmes, so a new group or date starts clean. */
    public void clearData() {
        if (data instanceof EpgData) {
            // Locks the same EpgData object that the data's writer locks.
            synchronized (data) {
                ((EpgData) data).channels.clear();
                ((EpgData) data).programs.clear();
            }
        }
        // Returns to the first row and keeps the horizontal position.
        scrollTo(getScrollX(), 0);
    }

    public void redraw() {
        invalidate();
    }

    /** Keeps the scroll inside the content; with scrollToNow the current time (on today) comes into view. */
    public void recalculate(boolean scrollToNow) {
        if (!scrollToNow || calendar == null) {
            // Re-applying the current offsets clamps them to content that may have shrunk or
            // grown.
            scrollTo(getScrollX(), getScrollY());
            return;
        }
        long[] day = day();
        long now = System.currentTimeMillis();
        // For today at 14:30 the content x is 110 + 14.5 × 120 = 1850 dp, giving a scroll of 1850
        // − 110 − 60 = 1680 dp. The view then shows 14:00 right beside the name column, with now
        // half an hour in. Another day opens at midnight.
        float x = now >= day[0] && now < day[1] ? xOf(now, day[0]) - channelWidth - hourWidth / 2 : 0;
        scrollTo((int) x, 0);
    }

    /** Start and end of the shown day, in milliseconds. */
    public long[] day() {
        // Works on a copy, so the shown calendar keeps its time of day. Adding a day handles month
        // ends and daylight-saving days of 23 or 25 hours.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    /** Content x of a time on the day starting at dayStart. */
    public float xOf(long millis, long dayStart) {
        // 13:30 lies at 110 + 13.5 × 120 = 1730 dp in content coordinates.
        return channelWidth + (millis - dayStart) * hourWidth / HOUR;
    }

    private int rows() {
        if (!(data instanceof EpgData)) {
            return 0;
        }
        synchronized (data) {
            return ((EpgData) data).channels.size();
        }
    }

    private int maxScrollX() {
        if (calendar == null) {
            return 0;
        }
        long[] day = day();
        // The content is as wide as the x of the day's end; a view wider than that cannot scroll.
        return Math.max(0, (int) xOf(day[1], day[0]) - getWidth());
    }

    private int maxScrollY() {
        // Height is the ruler plus one row per channel.
        return Math.max(0, rulerHeight + rows() * rowHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy from a drag, passes through here and stays within 0 and
        // the maximum.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize changes the maximum scroll, so the offsets are clamped again.
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to View's default handling.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * What lies under a point of the view: {channel, -1} on the name column, {channel, programme}
     * on a programme block, null elsewhere.
     */
    public int[] hit(float x, float y) {
        // The ruler stays on screen at the top, so its area is tested in view coordinates and
        // never hits.
        if (!(data instanceof EpgData) || calendar == null || y < rulerHeight) {
            return null;
        }
        EpgData epg = (EpgData) data;
        // Turns a view y into a row: at scroll 0, y = 100 dp gives (100 − 32) / 56 = 1, the second
        // channel.
        int row = (int) ((y + getScrollY() - rulerHeight) / rowHeight);
        synchronized (epg) {
            if (row >= epg.channels.size()) {
                return null;
            }
            // The name column stays fixed on screen, so x is tested before the scroll is added.
            if (x < channelWidth) {
                return new int[]{row, -1};
            }
            long[] day = day();
            float cx = x + getScrollX();
            List<Program> programs = row < epg.programs.size() ? epg.programs.get(row) : Collections.emptyList();
            for (int i = 0; i < programs.size(); i++) {
                Program p = programs.get(i);
                // Start and end are in seconds and are clipped to the day, so a programme crossing
                // midnight is hit only over its part in the day.
                long start = Math.max(p.start * 1000, day[0]);
                long end = Math.min(p.end * 1000, day[1]);
                // The first block containing the point wins when blocks overlap.
                if (start < end && cx >= xOf(start, day[0]) && cx < xOf(end, day[0])) {
                    return new int[]{row, i};
                }
            }
        }
        return null;
    }

    /** Reports the channel or programme under a point of the view to the listener. */
    public boolean tap(float x, float y) {
        int[] hit = hit(x, y);
        if (hit == null || listener == null) {
            return false;
        }
        Channel channel;
        Program program = null;
        // The indices from hit are read under the lock before the listener is called outside it.
        synchronized (data) {
            EpgData epg = (EpgData) data;
            channel = epg.channels.get(hit[0]);
            if (hit[1] >= 0) {
                program = epg.programs.get(hit[0]).get(hit[1]);
            }
        }
        if (program == null) {
            listener.onChannelClicked(hit[0], channel);
        } else {
            listener.onProgramClicked(hit[0], hit[1], channel, program);
        }
        return true;
    }

    /** The text cut to width with an ellipsis, from the cache when it was cut before. */
    private CharSequence fit(String text, TextPaint paint, float width) {
        if (text == null || width <= 0) {
            return "";
        }
        // The key holds the width, cut to whole pixels, and the text size, so title and time
        // labels of one text are cached apart. An example key is "News|200|42.0".
        String key = text + '|' + (int) width + '|' + paint.getTextSize();
        CharSequence fitted = cache.get(key);
        if (fitted == null) {
            fitted = TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END);
            cache.put(key, fitted);
        }
        return fitted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!(data instanceof EpgData) || calendar == null) {
            return;
        }
        EpgData epg = (EpgData) data;
        long[] day = day();
        // The canvas is already shifted by the scroll, so these are the visible bounds in content
        // coordinates.
        int left = getScrollX(), top = getScrollY();
        int right = left + getWidth(), bottom = top + getHeight();
        float titleTextSize = titlePaint.getTextSize();
        synchronized (epg) {
            for (int row = 0; row < epg.channels.size(); row++) {
                int y = rulerHeight + row * rowHeight;
                // Rows wholly above or below the visible area are skipped.
                if (y + rowHeight < top || y > bottom) {
                    continue;
                }
                fill.setColor(row % 2 == 0 ? 0xFF1C262E : 0xFF22303A);
                canvas.drawRect(left, y, right, y + rowHeight, fill);
                List<Program> programs = row < epg.programs.size() ? epg.programs.get(row) : Collections.emptyList();
                for (int i = 0; i < programs.size(); i++) {
                    Program p = programs.get(i);
                    long start = Math.max(p.start * 1000, day[0]);
                    long end = Math.min(p.end * 1000, day[1]);
                    float x0 = xOf(start, day[0]), x1 = xOf(end, day[0]);
                    // Skips blocks that are empty after clipping, lie wholly under the name column
                    // or start past the right edge.
                    if (start >= end || x1 < left + channelWidth || x0 > right) {
                        continue;
                    }
                    fill.setColor(i % 2 == 0 ? 0xFF1565C0 : 0xFF00796B);
                    // Insets of 1 px at the sides and 2 px at top and bottom leave a gap between
                    // neighbouring blocks and rows.
                    canvas.drawRect(x0 + 1, y + 2, x1 - 1, y + rowHeight - 2, fill);
                    // The label starts at the visible edge of the block, so a long programme stays readable.
                    float tx = Math.max(x0, left + channelWidth) + pad;
                    // The label sits one pad plus the text size down from the row top, and its
                    // width shrinks as the block scrolls out.
                    canvas.drawText(fit(p.title, titlePaint, x1 - pad - tx).toString(), tx, y + pad + titleTextSize, titlePaint);
                    // The times come from the unclipped start and end, so a programme begun the
                    // day before shows its real start.
                    String times = timeFormat.format(p.start * 1000) + " - " + timeFormat.format(p.end * 1000);
                    canvas.drawText(fit(times, timePaint, x1 - pad - tx).toString(), tx, y + rowHeight - 2 * pad, timePaint);
                }
                // The name cell is drawn after the blocks and at the left scroll edge, covering
                // blocks scrolled beneath it.
                fill.setColor(0xFF37474F);
                canvas.drawRect(left, y, left + channelWidth, y + rowHeight, fill);
                canvas.drawText(fit(epg.channels.get(row).name, titlePaint, channelWidth - 2 * pad).toString(),
                        left + pad, y + (rowHeight + titleTextSize) / 2 - 2, titlePaint);
            }
        }
        // hour ruler, kept on top
        fill.setColor(0xFF263238);
        // Drawn after the rows at the top scroll edge, so the ruler covers them and stays on
        // screen.
        canvas.drawRect(left, top, right, top + rulerHeight, fill);
        fill.setColor(0xFF90A4AE);
        // Steps by fixed hours from midnight, giving 24 ticks on a normal day and 23 or 25 on a
        // daylight-saving day.
        for (long t = day[0]; t < day[1]; t += HOUR) {
            float x = xOf(t, day[0]);
            if (x + hourWidth < left || x > right) {
                continue;
            }
            // Each tick is 1 dp wide and 8 dp tall, standing on the ruler's bottom edge.
            canvas.drawRect(x, top + rulerHeight - dp(8), x + dp(1), top + rulerHeight, fill);
            canvas.drawText(timeFormat.format(t), x + pad, top + (rulerHeight + titleTextSize) / 2 - 2, titlePaint);
        }
        long now = System.currentTimeMillis();
        float nowX = xOf(now, day[0]);
        // The current-time line shows only on the shown day and only right of the name column.
        if (now >= day[0] && now < day[1] && nowX > left + channelWidth) {
            fill.setColor(0xFFE53935);
            canvas.drawRect(nowX - dp(1), top, nowX + dp(1), bottom, fill);
        }
        fill.setColor(0xFF263238);
        // Covers the corner where ruler labels pass under the name column, then writes the day
        // there.
        canvas.drawRect(left, top, left + channelWidth, top + rulerHeight, fill);
        canvas.drawText(dayFormat.format(day[0]),
                left + pad, top + (rulerHeight + titleTextSize) / 2 - 2, timePaint);
    }
}
