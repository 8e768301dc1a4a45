/*
 * Stand-in for com.zhpan.indicator.IndicatorView (zhpan viewpagerindicator, not served by a Maven registry).
 * Only the members PosterActivity calls. Draws one dot per page of the bound ViewPager, the current page's
 * dot in the checked colour; it moves straight to the selected page (no slide animation).
 */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.LTGRAY;
    private int checkedColor = Color.DKGRAY;
    private float sliderWidth = 12;
    private float sliderHeight = 12;
    /** 0 = circle, other values = rounded bar. */
    private int indicatorStyle;
    private int pageCount;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pageCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setSliderWidth(float sliderWidth) {
        this.sliderWidth = sliderWidth;
        requestLayout();
    }

    public void setSliderHeight(float sliderHeight) {
        this.sliderHeight = sliderHeight;
        requestLayout();
    }

    /** The library animates the move between dots by this mode; the stand-in moves at once. */
    public void setSlideMode(int slideMode) {
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    private float gap() {
        return sliderWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(pageCount * sliderWidth + Math.max(0, pageCount - 1) * gap());
        int h = (int) Math.ceil(sliderHeight);
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = pageCount * sliderWidth + Math.max(0, pageCount - 1) * gap();
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - sliderHeight) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == current ? checkedColor : normalColor);
            float x = left + i * (sliderWidth + gap());
            if (indicatorStyle == 0) {
                float r = Math.min(sliderWidth, sliderHeight) / 2f;
                canvas.drawCircle(x + sliderWidth / 2f, top + sliderHeight / 2f, r, paint);
            } else {
                float r = sliderHeight / 2f;
                canvas.drawRoundRect(x, top, x + sliderWidth, top + sliderHeight, r, r, paint);
            }
        }
    }
}
