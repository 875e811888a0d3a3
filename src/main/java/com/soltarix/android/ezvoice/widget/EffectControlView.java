/*
 * Effect editor whose drawing and touch response setMode chooses: DRAGGER moves one handle in two
 * dimensions, EQUALIZER links three handles with a curve, ARC fills a pie slice, CHORUS draws a
 * repeating wave and WAVEFORM one bar per sample. setHandleResource must precede setMode, which
 * creates the handles and paint, and setMode must precede setParameter, which reads mode
 * unchecked. setParameter takes outside values and moves handles or redraws; onTouchEvent turns
 * gestures into values for the PositionListener. DRAGGER, EQUALIZER and ARC touches only report,
 * so the display follows once the values come back through setParameter; CHORUS also keeps its
 * rate and depth.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

public final class EffectControlView extends RelativeLayout {
    private PositionListener listener;
    private EffectType mode;
    private Paint paint;
    private ImageView firstHandle;
    private int imageResId;
    private int handleSize;
    private ImageView secondHandle;
    private ImageView thirdHandle;
    /**
     * EQUALIZER handle grabbed at touch-down, or null; move events report for it until the finger
     * lifts.
     */
    private ImageView touchedHandle;
    /**
     * Chorus drag direction: -1 until movement passes the threshold, then 0 for horizontal (rate)
     * or 1 for vertical (depth).
     */
    private int dragAxis;
    private float chorusRate;
    /**
     * Rate and depth at touch-down; drags add their offset from the touch start to these, not to
     * the running values.
     */
    private float chorusStartRate;
    private float chorusDepth;
    private float chorusStartDepth;
    /**
     * Fraction of a full circle filled in ARC mode, set through setParameter id 100.
     */
    private float arcValue;
    /**
     * Arc angle in degrees and finger y at touch-down, the base that move events measure from.
     */
    private float arcStartAngle;
    private float arcStartY;
    /**
     * Per-column amplitudes; drawing replaces each entry with its absolute value in place, so the
     * caller's array changes.
     */
    private float[] waveform;
    /**
     * Finger position at chorus touch-down, which move events measure against.
     */
    private float touchStartX;
    private float touchStartY;

    public EffectControlView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /**
     * Handle centre from its translation plus half the handle size; layout position is ignored
     * because handles here are placed by translation alone.
     */
    private Point getPoint(ImageView handle) {
        int centerX = (int) (handle.getTranslationX() + (this.handleSize / 2));
        int centerY = (int) (handle.getTranslationY() + (this.handleSize / 2));
        return new Point(centerX, centerY);
    }

    /**
     * Adds a square handle ImageView at horizontal offset x; each call also rewrites handleSize,
     * which all handles share since they use the same drawable.
     */
    private ImageView createHandle(float x) {
        // Needs imageResId from setHandleResource; an unset id makes the resource lookup fail.
        Drawable dr = super.getContext().getResources().getDrawable(this.imageResId);
        this.handleSize = MainApp.getInstance().toPixels(dr.getIntrinsicHeight() * (2.0f / MainApp.getInstance().density));
        ImageView handle = new ImageView(super.getContext());
        handle.setImageResource(this.imageResId);
        handle.setTranslationX(x);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.handleSize, this.handleSize);
        handle.setLayoutParams(params);
        addView(handle);
        return handle;
    }

    public static void reset() {
    }

    /**
     * Draws up to ten wave periods, each running from the top line at gap down to offset at
     * mid-period and back, as two cubic curves whose control points sit at the quarter points at
     * the endpoint heights, so peaks and troughs are flat.
     */
    private void drawChorus(Canvas canvas) {
        if (this.paint != null) {
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            int height = getLayoutParams().height;
            // Depth sets the wave's span, centred vertically: height 100 and depth 0.6 give gap 20
            // and offset 80, while depth 0 collapses it to a flat line at 50.
            int gap = (int) (height * (1.0f - this.chorusDepth) / 2.0f);
            int offset = ((int) (height * this.chorusDepth)) + gap;
            // Period in reference units from rate: 0 gives 64, 0.5 gives 352 and 1 gives 640, then
            // converted to pixels.
            float distance = 64.0f + this.chorusRate * 576.0f;
            int leap = (int) MainApp.getInstance().toPixelsFloat(distance);
            Path path = new Path();
            int i = 0;
            while (i < 10) {
                int firstX = i * leap;
                int secondX = (i * leap) + (leap / 2);
                int thirdX = (i * leap) + leap;
                // Stops at the first period that starts past 640 reference units: rate 1 draws two
                // periods, rate 0 hits the ten-period cap.
                if (firstX > MainApp.getInstance().toPixelsFloat(640.0f)) {
                    break;
                }
                Point first = new Point(firstX, gap);
                Point second = new Point(secondX, offset);
                Point third = new Point(thirdX, gap);
                float k1 = (second.x + first.x) / 2;
                float k2 = (third.x + second.x) / 2;
                Point t1 = new Point((int) k1, first.y);
                Point t2 = new Point((int) k1, second.y);
                Point t3 = new Point((int) k2, second.y);
                Point t4 = new Point((int) k2, third.y);
                path.moveTo(first.x, first.y);
                path.cubicTo(t1.x, t1.y, t2.x, t2.y, second.x, second.y);
                path.cubicTo(t3.x, t3.y, t4.x, t4.y, third.x, third.y);
                i++;
            }
            canvas.drawPath(path, this.paint);
        }
    }

    /**
     * Draws one vertical line per array entry at x equal to its index, centred, with length
     * amplitude times the view height.
     */
    private void drawWaveform(Canvas canvas) {
        if (this.waveform != null) {
            for (int i = 0; i < this.waveform.length; i++) {
                this.waveform[i] = Math.abs(this.waveform[i]);
                // Height 100 and amplitude 0.5 give y1 25 and y2 75; amplitude 0 gives 50 to 50,
                // which the next step stretches to one pixel so silence still shows a dot.
                int y1 = (int) (((1.0f - this.waveform[i]) * getLayoutParams().height) / 2.0f);
                int y2 = getLayoutParams().height - y1;
                if (y1 == y2) {
                    y2++;
                }
                canvas.drawLine(i, y1, i, y2, this.paint);
            }
        }
    }

    public final void setHandleResource(int imageResId) {
        this.imageResId = imageResId;
    }

    // Moves the handles or updates the drawn state for the given parameter id.
    public final void setParameter(int param, float value) {
        // Fixed ids per mode: 57 or 85 set the dragger's x and 58 or 86 its y, 81 to 83 the three
        // EQ handles, 97 chorus rate, 98 chorus depth and 100 the arc; other ids change nothing,
        // though CHORUS and ARC still redraw.
        float effectHeight = getLayoutParams().height;
        float effectWidth = getLayoutParams().width;
        if (this.mode.equals(EffectType.DRAGGER)) {
            if (param != 57 && param != 85) {
                if (param == 58 || param == 86) {
                    // Value 0..1 maps the handle's top from 0 to size minus handle size, keeping
                    // it inside: height 300, handle 40 and value 0.5 give 130; the int cast drops
                    // fractions.
                    float y = (int) Math.max(0.0f, Math.min((effectHeight - this.handleSize) * value, effectHeight));
                    this.firstHandle.setTranslationY(y);
                }
            } else {
                float x = (int) Math.max(0.0f, Math.min((effectWidth - this.handleSize) * value, effectWidth));
                this.firstHandle.setTranslationX(x);
            }
        } else if (this.mode.equals(EffectType.EQUALIZER)) {
            // EQ value maps the handle centre from 0 to height minus half a handle: height 300,
            // handle 40 and value 1 give top 260, centre 280; value 0 gives -20, clamped to 0.
            float y = (int) Math.max(0.0f, Math.min((effectHeight - this.handleSize / 2) * value - this.handleSize / 2, effectHeight));
            if (param == 81) {
                this.firstHandle.setTranslationY(y);
            } else if (param == 82) {
                this.secondHandle.setTranslationY(y);
            } else if (param == 83) {
                this.thirdHandle.setTranslationY(y);
            }
        } else if (this.mode.equals(EffectType.CHORUS)) {
            if (param == 98) {
                this.chorusDepth = value;
            } else if (param == 97) {
                this.chorusRate = value;
            }
            invalidate();
        } else if (this.mode.equals(EffectType.ARC)) {
            if (param == 100) {
                this.arcValue = value;
            }
            invalidate();
        }
    }

    public final void setMode(EffectType mode) {
        this.mode = mode;
        if (this.mode.equals(EffectType.DRAGGER)) {
            this.firstHandle = createHandle(0.0f);
        } else if (this.mode.equals(EffectType.EQUALIZER)) {
            // EQ handles start at 15, 197 and 377 reference units across; their heights come later
            // from setParameter.
            this.firstHandle = createHandle(MainApp.getInstance().toPixelsFloat(15.0f));
            this.secondHandle = createHandle(MainApp.getInstance().toPixelsFloat(197.0f));
            this.thirdHandle = createHandle(MainApp.getInstance().toPixelsFloat(377.0f));
            this.paint = new Paint();
            // Stroke is at least 4 pixels even where the converted width would be thinner.
            this.paint.setStrokeWidth(Math.max(4.0f, MainApp.getInstance().toPixelsFloat(4.0f)));
        } else if (this.mode.equals(EffectType.CHORUS)) {
            this.paint = new Paint();
            this.paint.setStrokeWidth(Math.max(4.0f, MainApp.getInstance().toPixelsFloat(4.0f)));
            // Chorus starts with the longest period; depth stays 0, a flat line, until it is set.
            this.chorusRate = 1.0f;
        } else if (this.mode.equals(EffectType.ARC)) {
            this.paint = new Paint();
            this.paint.setStrokeWidth(1.0f);
        } else if (this.mode.equals(EffectType.WAVEFORM)) {
            this.paint = new Paint();
            this.paint.setStrokeWidth(1.0f);
        }
    }

    public final void setListener(PositionListener listener) {
        this.listener = listener;
    }

    public final void setWaveform(float[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    public final void setPaintColor(int color) {
        // The paint exists only after setMode has run for a mode other than DRAGGER.
        this.paint.setColor(color);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.mode != null) {
            if (this.mode.equals(EffectType.EQUALIZER)) {
                if (this.paint != null) {
                    this.paint.setAntiAlias(true);
                    this.paint.setStyle(Paint.Style.STROKE);
                    Point p1 = getPoint(this.firstHandle);
                    Point p2 = getPoint(this.secondHandle);
                    Point p3 = getPoint(this.thirdHandle);
                    // First curve's control x sits two thirds of the way from p1 to p2, the
                    // second's one third from p2 to p3, with y at the endpoint heights so the
                    // curve leaves each handle level: p1.x 40 and p2.x 220 give k1 160.
                    float k1 = p1.x + (((p2.x - p1.x) << 1) / 3);
                    float k2 = p2.x + ((p3.x - p2.x) / 3);
                    Point t1 = new Point((int) k1, p1.y);
                    Point t2 = new Point((int) k1, p2.y);
                    Point t3 = new Point((int) k2, p2.y);
                    Point t4 = new Point((int) k2, p3.y);
                    Path path = new Path();
                    // The curve runs from x 0 to the view's full width and passes through the
                    // middle handle's centre; the outer handles set only the end heights.
                    path.moveTo(0.0f, p1.y);
                    path.cubicTo(t1.x, t1.y, t2.x, t2.y, p2.x, p2.y);
                    path.cubicTo(t3.x, t3.y, t4.x, t4.y, getLayoutParams().width, p3.y);
                    canvas.drawPath(path, this.paint);
                }
            } else if (this.mode.equals(EffectType.ARC)) {
                if (this.paint != null) {
                    this.paint.setAntiAlias(true);
                    this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // Arc sweeps clockwise from 12 o'clock as a filled wedge: value 0.25 gives 90
                    // degrees, a quarter pie.
                    int amount = (int) (this.arcValue * 360.0f);
                    int zero = (int) MainApp.getInstance().toPixelsFloat(3.0f);
                    int max = (int) (getLayoutParams().width - MainApp.getInstance().toPixelsFloat(3.0f));
                    // Square inset 3 reference units on each side, sized from the width only.
                    RectF rect = new RectF(zero, zero, max, max);
                    canvas.drawArc(rect, 270.0f, amount, true, this.paint);
                }
            } else if (this.mode.equals(EffectType.CHORUS)) {
                drawChorus(canvas);
            } else if (this.mode.equals(EffectType.WAVEFORM)) {
                drawWaveform(canvas);
            }
        }
        super.draw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.mode != null) {
            if (this.mode.equals(EffectType.DRAGGER)) {
                // DRAGGER reports every action, down and up included, with the finger taken as the
                // handle centre and scaled to 0..1: width 400, handle 40 and x 210 give (210 - 20)
                // / 380 = 0.5. A listener must be set.
                float effectWidth = getLayoutParams().width - this.handleSize / 2;
                float effectHeight = getLayoutParams().height - this.handleSize / 2;
                float sx = Math.max(0.0f, Math.min((event.getX() - this.handleSize / 2) / effectWidth, 1.0f));
                float sy = Math.max(0.0f, Math.min((event.getY() - this.handleSize / 2) / effectHeight, 1.0f));
                this.listener.onPositionChanged(sx, sy);
            } else if (this.mode.equals(EffectType.EQUALIZER)) {
                // Action codes: 0 is down, 2 move, 1 up.
                if (event.getAction() == 0) {
                    boolean hitCap = false;
                    boolean hitMid1 = false;
                    boolean hitMid2 = false;
                    // Hit tests use each handle's translated box with strict bounds, so a touch
                    // exactly on an edge misses.
                    if (this.firstHandle.getTranslationX() < event.getX() && this.firstHandle.getTranslationX() + this.firstHandle.getLayoutParams().width > event.getX() && this.firstHandle.getTranslationY() < event.getY() && this.firstHandle.getTranslationY() + this.firstHandle.getLayoutParams().height > event.getY()) {
                        hitCap = true;
                    }
                    if (this.secondHandle.getTranslationX() < event.getX() && this.secondHandle.getTranslationX() + this.secondHandle.getLayoutParams().width > event.getX() && this.secondHandle.getTranslationY() < event.getY() && this.secondHandle.getTranslationY() + this.secondHandle.getLayoutParams().height > event.getY()) {
                        hitMid1 = true;
                    }
                    if (this.thirdHandle.getTranslationX() < event.getX() && this.thirdHandle.getTranslationX() + this.thirdHandle.getLayoutParams().width > event.getX() && this.thirdHandle.getTranslationY() < event.getY() && this.thirdHandle.getTranslationY() + this.thirdHandle.getLayoutParams().height > event.getY()) {
                        hitMid2 = true;
                    }
                    // Where boxes overlap, the first handle wins, then the second.
                    this.touchedHandle = hitCap ? this.firstHandle : hitMid1 ? this.secondHandle : hitMid2 ? this.thirdHandle : null;
                } else if (event.getAction() == 2) {
                    if (this.touchedHandle != null) {
                        ImageView hit = this.touchedHandle;
                        float effectHeight2 = getLayoutParams().height;
                        // Finger y as a 0..1 fraction of height minus half a handle: height 300,
                        // handle 40 and y 140 give 0.5. The key sent is the band index 0, 1 or 2.
                        float yPercent = (int) Math.max(0.0f, Math.min(event.getY(), effectHeight2 - this.handleSize / 2)) / (effectHeight2 - this.handleSize / 2);
                        int band = hit.equals(this.firstHandle) ? 0 : hit.equals(this.secondHandle) ? 1 : hit.equals(this.thirdHandle) ? 2 : -1;
                        this.listener.onPositionChanged(band, yPercent);
                        // Redraws the curve, though the handles themselves move only when
                        // setParameter applies the reported value.
                        invalidate();
                    }
                } else if (event.getAction() == 1) {
                    // Lifting the finger ends the grab.
                    this.touchedHandle = null;
                }
            } else if (this.mode.equals(EffectType.ARC)) {
                if (event.getAction() == 0) {
                    // Drag is relative to the angle and finger y stored here at touch-down.
                    this.arcStartAngle = this.arcValue * 360.0f;
                    this.arcStartY = event.getY();
                } else if (event.getAction() == 2) {
                    // Each 1.5 pixels upward adds one degree, clamped 0..360: from 90 degrees, 45
                    // pixels up gives 120, reported as 0.333 with key 0.
                    float angle = Math.max(0.0f, Math.min(((this.arcStartY - event.getY()) / 1.5f) + this.arcStartAngle, 360.0f));
                    this.listener.onPositionChanged(0.0f, angle / 360.0f);
                }
            } else if (this.mode.equals(EffectType.CHORUS)) {
                if (event.getAction() == 0) {
                    // Touch-down resets the axis lock and snapshots the values the drag adds to.
                    this.touchStartX = event.getX();
                    this.touchStartY = event.getY();
                    this.dragAxis = -1;
                    this.chorusStartRate = this.chorusRate;
                    this.chorusStartDepth = this.chorusDepth;
                } else if (event.getAction() == 2) {
                    float deltaX = this.touchStartX - event.getX();
                    float deltaY = this.touchStartY - event.getY();
                    // The axis locks once either offset passes the threshold, to whichever is
                    // larger, vertical on a tie; offsets stay measured from touch-down, so
                    // movement made before the lock also counts on the next move.
                    int threshold = MainApp.getInstance().scaleSize(30);
                    if (this.dragAxis == -1) {
                        if (Math.abs(deltaX) > threshold || Math.abs(deltaY) > threshold) {
                            this.dragAxis = Math.abs(deltaX) > Math.abs(deltaY) ? 0 : 1;
                            new StringBuilder("SCORRIMENTO ").append(this.dragAxis == 0 ? "ORIZZONTALE" : "VERTICALE");
                        }
                    } else if (this.dragAxis == 0) {
                        // Dragging left raises the rate: deltaX is start minus current, so 320
                        // pixels left adds 0.5, clamped 0..1.
                        this.chorusRate = Math.max(0.0f, Math.min((deltaX / 640.0f) + this.chorusStartRate, 1.0f));
                    } else {
                        // Dragging up raises depth, scaled against 609 reference units and kept
                        // between a small positive floor and 1.
                        this.chorusDepth = Math.max(0.03732051f, Math.min(this.chorusStartDepth + (deltaY / MainApp.getInstance().toPixelsFloat(609.0f)), 1.0f));
                    }
                } else if (event.getAction() == 1 && event.getPointerCount() != 2) {
                    this.dragAxis = -1;
                }
                // Every chorus event, down and up included, reports key 0 with the rate and key 1
                // with the depth; nothing here invalidates, so the wave changes on screen at the
                // next redraw, such as the one setParameter triggers.
                this.listener.onPositionChanged(0.0f, this.chorusRate);
                this.listener.onPositionChanged(1.0f, this.chorusDepth);
            }
        }
        // Always true, so the view consumes every touch stream it receives, even with mode unset.
        return true;
    }
}
