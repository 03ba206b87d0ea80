/*
 * Draws a ring with five straight tails trailing from it. The figure is laid out horizontally when
 * the view is wider than tall and vertically otherwise, with the ring on the side chosen by the
 * position attribute. onMeasure stores the measured size, derives the ring radius and rebuilds the
 * tail gradient, and onDraw redraws everything from those fields. setColor and setGradientColor
 * rebuild the gradient, and animateColor hands a 0-to-1 animation to a listener holding this view.
 * start and stop post or remove frameRunnable on the handler, with running recording whether it is
 * posted, and setValue turns a level into pauseDuration and travelDistance.
 */
package meteor.test.and.grade.internet.connection.speed.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.activity.TaskRunnable;
import androidx.activity.result.j_2;

import app.analytics.AppUtils;

import g6.ColorUpdateListener;

import ib.Styleables;

import java.util.Random;

import paint.a_2;

import pb.PresenterEvent;

public class Meteor extends View {

    /**
     * Fills the five tails; its colors come from the shader that updateShader installs.
     */
    public final Paint tailPaint;
    /**
     * Outline-only paint for the ring; its color is reapplied from color on every draw.
     */
    public final Paint ringPaint;
    public final Handler handler;
    /**
     * Scratch coordinates, overwritten for each tail inside onDraw before they are read.
     */
    public float offsetX = 0;
    public float offsetY = 0;
    public int travelDistance = 0;
    public int diameter = 0;
    public int height = 0;
    public int width = 0;
    public float ringWidth = 6F;
    public float tailWidth = 2.5F;
    /**
     * Set in onMeasure so that the ring plus its stroke exactly fills the shorter side.
     */
    public float radius = 0;
    /**
     * True from the moment start posts frameRunnable until stop removes it; both methods check it
     * so the runnable is not posted twice or removed when nothing is posted.
     */
    public boolean running = false;
    public int color = 0;
    public int gradientColor = 0;
    public int backgroundColor = 0;
    public int pauseDuration = 500;
    public PresenterEvent position = PresenterEvent.TOP;
    public final TaskRunnable frameRunnable = new TaskRunnable(this, 25);
    public final Interpolator interpolator;
    /**
     * Lengths of the five tails in pixels, each 0 to 249, drawn once in the constructor. Index 0
     * and 4 are the edge tails and index 1 is the center tail.
     */
    public final float[] tailLengths = new float[5];
    public final Random random = new Random();
    public int animationDuration = 900;
    /**
     * In the layout editor no attributes are read, so color stays 0, position stays TOP, and the
     * ring and tail widths keep their raw 6 and 2.5 pixel defaults without density scaling.
     */
    public Meteor(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();

        if (!isInEditMode()) {

            // recycle sits in finally so the TypedArray is returned even if a read or setPosition
            // throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.Meteor, 0, 0);

            try {
                // Index 1 of the styleable array is the start color of the ring and gradient,
                // default white; index 0 is the gradient end color, default blue.
                color = a.getColor(1, Color.WHITE);
                gradientColor = a.getColor(0, Color.BLUE);
                // reads the shared Random; the value is not used
                Random sharedRandom = AppUtils.random;
                // Widths are given in dp and scaled to pixels; for example, density 2 gives a 12
                // px ring stroke and a 5 px tail stroke.
                ringWidth = 6F * context.getResources().getDisplayMetrics().density;
                tailWidth = 2.5F * context.getResources().getDisplayMetrics().density;

                Drawable background = getBackground();

                // Only a plain color background is copied; any other drawable leaves
                // backgroundColor at 0, which is fully transparent.
                if (background instanceof ColorDrawable) {
                    backgroundColor = ((ColorDrawable) background).getColor();
                }

                // Index 2 holds the side as a number; setPosition maps it.
                setPosition(a.getInteger(2, 0));
            } finally {
                a.recycle();
            }
        }
        tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tailPaint.setStyle(Paint.Style.FILL);
        tailPaint.setStrokeWidth(tailWidth);
        // Opaque white, so the paint's alpha does not fade the gradient shader that supplies the
        // tail colors.
        tailPaint.setColor(0xFFFFFFFF);
        tailPaint.setStrokeCap(Paint.Cap.ROUND);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(color);

        int i = 0;

        while (i < tailLengths.length) {

            // nextInt(250) yields 0 to 249 inclusive.
            tailLengths[i] = random.nextInt(250);

            i++;

        }

        // On Lollipop and later the platform's accelerate_cubic resource is loaded; older devices
        // get a plain AccelerateInterpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.interpolator.accelerate_cubic);
        } else {
            interpolator = new AccelerateInterpolator();
        }
    }

    /**
     * Builds a diagonal gradient from color to gradientColor that spans the full width and height.
     * Its direction is chosen by position's numeric value, and because it spans the current size
     * it has to be rebuilt after each measure.
     */
    private Shader getShader() {

        Shader shader;

        switch (position.getValue()) {
            // Case 1 runs bottom-left to top-right and case 2 runs top-right to bottom-left; cases
            // 0 and 3 both run top-left to bottom-right.
            case 1: {
                shader = new LinearGradient(0, height, width, 0,
                        color, gradientColor, Shader.TileMode.CLAMP);
                break;
            }
            case 3: {
                shader = new LinearGradient(0, 0, width, height,
                        color, gradientColor, Shader.TileMode.CLAMP);
                break;
            }
            case 2: {
                shader = new LinearGradient(width, 0, 0, height,
                        color, gradientColor, Shader.TileMode.CLAMP);
                break;
            }
            case 0: {
                shader = new LinearGradient(0, 0, width, height,
                        color, gradientColor, Shader.TileMode.CLAMP);
                break;
            }
            // Only values 0 to 3 are handled; any other value throws.
            default: {
                throw new IllegalArgumentException("Position wrong");
            }
        }
        return shader;
    }

    /**
     * Maps the attribute value to a side: 0 TOP, 1 BOTTOM, 2 RIGHT, 3 LEFT.
     */
    private void setPosition(int val) {

        switch (val) {
            // The default label shares case 0, so an out-of-range value such as 7 selects TOP
            // rather than failing.
            default:
            case 0:
                position = PresenterEvent.TOP;
                break;
            case 1:
                position = PresenterEvent.BOTTOM;
                break;
            case 2:
                position = PresenterEvent.RIGHT;
                break;
            case 3:
                position = PresenterEvent.LEFT;
                break;
        }
    }

    /**
     * Runs a ValueAnimator from 0 to 1 over animationDuration and passes each frame to a
     * ColorUpdateListener built with this view and an evaluator spanning the current color to
     * endColor. The color field itself is not changed here.
     */
    public final void animateColor(int endColor) {
        j_2 typeEvaluator = new j_2(color, endColor);
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(animationDuration);
        colorAnimator.addUpdateListener(new ColorUpdateListener(3, this, typeEvaluator));
        colorAnimator.start();
    }

    /**
     * Needed after any change to size, color or gradientColor, because the shader bakes all three
     * in.
     */
    public final void updateShader() {
        Shader shader = getShader();
        tailPaint.setShader(shader);
    }

    public final void start() {

        // Calling stop first clears running and removes any pending frameRunnable, so repeated
        // starts never leave two copies posted.
        stop();
        if (handler != null && !running) {
            running = true;
            handler.post(frameRunnable);
        }
    }

    public final void stop() {

        if (handler != null && running && frameRunnable != null) {
            running = false;
            handler.removeCallbacks(frameRunnable);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure both sizes are 0, so nothing is drawn.
        if (this.height == 0 || this.width == 0) {
            return;
        }

        canvas.drawColor(backgroundColor);

        //left to right
        if (width > height) {
            // Horizontal layout: LEFT puts the ring at the left with tails running right. Every
            // other position, including TOP and BOTTOM, puts the ring at the right with tails
            // running left.
            if (position == PresenterEvent.LEFT) {
                offsetX = radius;
                offsetY = tailPaint.getStrokeWidth();
                // Top edge tail; it starts one and a half stroke widths to the right of x = radius
                // and extends right by its length.
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() * 1.5F, a_2.a(tailPaint, 2.0F, offsetY), offsetX + tailPaint.getStrokeWidth() + tailLengths[0], a_2.a(tailPaint, 2.0F, offsetY), tailPaint);

                // The ring center sits at x = height/2, because onMeasure made radius +
                // ringWidth/2 equal height/2; for example, height 100 and a 12 px ring give radius
                // 44 and center 50. Each middle tail starts on the ring at its angle: 0 degrees at
                // center height, 34 below it and -34 above it, since y grows downward.
                offsetX = (float) (height / 2 + radius * Math.cos(Math.toRadians(0)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(offsetX, offsetY, offsetX + tailLengths[1], offsetY, tailPaint);

                offsetX = (float) (height / 2 + radius * Math.cos(Math.toRadians(34)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(34)));
                canvas.drawLine(offsetX, offsetY, offsetX + tailLengths[2], offsetY, tailPaint);

                offsetX = (float) (height / 2 + radius * Math.cos(Math.toRadians(-34)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(-34)));
                canvas.drawLine(offsetX, offsetY, offsetX + tailLengths[3], offsetY, tailPaint);

                // Bottom edge tail, mirroring the top one from one stroke width above the bottom;
                // adding half a stroke places it at height minus half a stroke.
                offsetX = radius;
                offsetY = height - tailPaint.getStrokeWidth();
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() * 1.5F,
                        offsetY + tailPaint.getStrokeWidth() / 2,
                        offsetX + tailPaint.getStrokeWidth() + tailLengths[4],
                        offsetY + tailPaint.getStrokeWidth() / 2, tailPaint);

                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(color);

                // A center x of radius plus half the stroke keeps the outer edge of the stroke
                // flush with the left side.
                canvas.drawCircle(radius + ringPaint.getStrokeWidth() / 2, (height / 2), radius, ringPaint);
            } else {

                // Mirrors the left layout: tails start near the right edge and extend left by
                // their length.
                offsetX = a_2.a(tailPaint, 2.0F, width - radius);
                offsetY = tailPaint.getStrokeWidth() / 2;

                canvas.drawLine(offsetX, offsetY, offsetX - tailLengths[0], offsetY, tailPaint);

                // The ring center is now at x = width - height/2, and the cosine is subtracted so
                // the angles open toward the left.
                offsetX = (float) (width - (height / 2) - radius * Math.cos(Math.toRadians(0)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(offsetX, offsetY, offsetX - tailLengths[1], offsetY, tailPaint);

                offsetX = (float) (width - (height / 2) - radius * Math.cos(Math.toRadians(-34)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(-34)));
                canvas.drawLine(offsetX, offsetY, offsetX - tailLengths[2], offsetY, tailPaint);

                offsetX = (float) (width - (height / 2) - radius * Math.cos(Math.toRadians(34)));
                offsetY = (float) (height / 2 + radius * Math.sin(Math.toRadians(34)));
                canvas.drawLine(offsetX, offsetY, offsetX - tailLengths[3], offsetY, tailPaint);

                offsetX = a_2.a(tailPaint, 2.0F, width - radius);
                offsetY = height - tailPaint.getStrokeWidth();
                canvas.drawLine(offsetX,
                        offsetY + tailPaint.getStrokeWidth() / 2,
                        offsetX - tailLengths[4],
                        offsetY + tailPaint.getStrokeWidth() / 2, tailPaint);

                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(color);

                canvas.drawCircle(a_2.a(ringPaint, 2.0F, width - radius), (height / 2), radius, ringPaint);
            }
        } else {

            // top to bottom
            if (position == PresenterEvent.TOP) {
                // Vertical layout: TOP puts the ring at the top with tails running down; any other
                // position puts it at the bottom with tails running up.
                offsetX = 0;
                offsetY = width / 2;
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY) + tailLengths[0], tailPaint);

                // cos 90 degrees is about 0, so the center tail sits at the ring's center x,
                // width/2; 57.5 degrees places the next tail to its right and 122.5 degrees places
                // the one after to its left.
                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, offsetY) + tailLengths[1], tailPaint);

                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90 - 32.5)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90 - 32.5)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, offsetY) + tailLengths[2], tailPaint);

                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90 + 32.5)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90 + 32.5)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, offsetY) + tailLengths[3], tailPaint);

                // Right edge tail, inset half a stroke from the right edge; the left edge tail is
                // inset the same way from x = 0.
                offsetX = width - tailPaint.getStrokeWidth();
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY) + tailLengths[4], tailPaint);


                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(color);

                // A center y of radius plus half the stroke equals width/2 and keeps the stroke
                // flush with the top.
                canvas.drawCircle(width / 2, radius + ringPaint.getStrokeWidth() / 2, radius, ringPaint);

            } else {
                // bottom to top
                offsetX = 0;
                // The bottom layout reflects each y through height - y, so tails start near the
                // ring at the bottom and subtract their length to rise.
                offsetY = height - width / 2;
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY),
                        offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, offsetY) - tailLengths[0], tailPaint);

                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, height - offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, height - offsetY) - tailLengths[1], tailPaint);

                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90 - 32.5)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90 - 32.5)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, height - offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, height - offsetY) - tailLengths[2], tailPaint);

                offsetX = (float) (width / 2 + radius * Math.cos(Math.toRadians(90 + 32.5)));
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(90 + 32.5)));
                canvas.drawLine(offsetX, a_2.a(tailPaint, 4.0F, height - offsetY),
                        offsetX, a_2.a(tailPaint, 4.0F, height - offsetY) - tailLengths[3], tailPaint);

                offsetX = width - tailPaint.getStrokeWidth();
                offsetY = (float) (width / 2 + radius * Math.sin(Math.toRadians(0)));
                canvas.drawLine(offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, height - offsetY),
                        offsetX + tailPaint.getStrokeWidth() / 2, a_2.a(tailPaint, 4.0F, height - offsetY) - tailLengths[4], tailPaint);

                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(color);

                canvas.drawCircle(width / 2, a_2.a(ringPaint, 2.0F, height - radius), radius, ringPaint);

            }

        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken as-is whatever the measure mode, so wrap_content receives the full
        // size the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.width > this.height) {
            // The radius fills the shorter side minus half the ring stroke: a 300 by 100 view with
            // a 12 px stroke gives 100/2 - 6 = 44. Integer division happens before the
            // subtraction, so a 101-high view also gives 44.
            this.radius = this.height / 2 - ringWidth / 2;
        } else {
            this.radius = this.width / 2 - ringWidth / 2;
        }

        updateShader();
        invalidate();
    }

    /**
     * Only the shader is rebuilt; the ring picks up the new color at the next onDraw, and no
     * redraw is requested here.
     */
    public void setColor(int mColor) {
        this.color = mColor;
        updateShader();
    }

    public void setGradientColor(int mGradientColor) {
        this.gradientColor = mGradientColor;
        updateShader();
    }

    /**
     * Ignored until the view has been measured, because the results depend on width, height and
     * radius.
     */
    public void setValue(int val) {
        if (this.height == 0 || this.width == 0) {
            return;
        }
        // Negative levels are treated as 0.
        if (val < 0) {
            val = 0;
        }

        // Example: a 300 by 100 view with radius 44 at level 1 gives pauseDuration 200 - 100 =
        // 100, diameter 88 and travelDistance (int)(300 * 0.8) - 88 = 152; level 0 gives 200 and
        // 0.
        pauseDuration = 200 - (100 * val);
        diameter = (int) (radius * 2);
        travelDistance = (((int) (Math.max(width, height) * 0.8F)) - diameter) * val;
    }

    /**
     * Affects only animations started by later animateColor calls.
     */
    public void setColorAnimationTime(int colorAnimationTime) {
        animationDuration = colorAnimationTime;
    }
}
