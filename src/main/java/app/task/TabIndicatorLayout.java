/*
 * Horizontal layout that paints an underline beneath the child at selectedIndex. While offset
 * moves from 0 to 1, the underline slides toward the next child and blends toward its color. A
 * full-width divider is drawn along the bottom. selectedIndex and offset are public and read on
 * every draw. The palette comes from colors when set, otherwise from defaultColors, which holds a
 * single color.
 */
package app.task;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.drabeto.weatheradfree.R;

public final class TabIndicatorLayout extends LinearLayout {
    public final int dividerHeight;
    public final Paint dividerPaint;
    public final int indicatorHeight;
    public final Paint indicatorPaint;
    public WeatherListener colors;
    public float offset;
    public final SimpleTabColorizer defaultColors;
    public int selectedIndex;

    public TabIndicatorLayout(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default; without this, the indicator is never painted.
        setWillNotDraw(false);
        float f = getResources().getDisplayMetrics().density;
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorForeground, typedValue, true);
        int i = typedValue.data;
        // Divider paint is the theme's foreground color at alpha 38 of 255.
        int argb = Color.argb(38, Color.red(i), Color.green(i), Color.blue(i));
        defaultColors = new SimpleTabColorizer();
        defaultColors.a = new int[]{-13388315};
        // 0 times density is 0 on every screen, so the divider rect has zero height.
        dividerHeight = (int) (0.0f * f);
        dividerPaint = new Paint();
        dividerPaint.setColor(argb);
        // 2 dp in pixels, e.g. 6 px at density 3.
        indicatorHeight = (int) (f * 2.0f);
        indicatorPaint = new Paint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        WeatherListener weatherListener = colors;
        if (weatherListener == null) {
            weatherListener = defaultColors;
        }
        if (childCount > 0) {
            // selectedIndex must be a valid child index whenever children exist.
            View childAt = getChildAt(selectedIndex);
            int left = childAt.getLeft();
            int right = childAt.getRight();
            SimpleTabColorizer colorList = (SimpleTabColorizer) weatherListener;
            // Palette indexes wrap by modulo, so with a one-color palette every tab gets that
            // color and the blend below is skipped.
            int color = ((int[]) colorList.a)[selectedIndex % ((int[]) colorList.a).length];
            // Blends only while moving toward a next child that exists; the last child never
            // blends.
            if (offset > 0.0f && selectedIndex < getChildCount() - 1) {
                int color2 = ((int[]) colorList.a)[(selectedIndex + 1) % ((int[]) colorList.a).length];
                if (color != color2) {
                    color = Color.rgb((int) ((Color.red(color2) * offset) + (Color.red(color) * (1.0f - offset))), (int) ((Color.green(color2) * offset) + (Color.green(color) * (1.0f - offset))), (int) ((Color.blue(color2) * offset) + (Color.blue(color) * (1.0f - offset))));
                }
                View childAt2 = getChildAt(selectedIndex + 1);
                // Linear interpolation by offset: at 0.25, edges 0..100 and next edges 100..200
                // give 25..125, and a red channel going 200 to 100 gives 175.
                left = (int) ((childAt2.getLeft() * offset) + ((1.0f - offset) * left));
                right = (int) ((childAt2.getRight() * offset) + ((1.0f - offset) * right));
            }
            Paint paint = indicatorPaint;
            paint.setColor(color);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
        canvas.drawRect(0.0f, height - dividerHeight, getWidth(), height, dividerPaint);
    }
}
