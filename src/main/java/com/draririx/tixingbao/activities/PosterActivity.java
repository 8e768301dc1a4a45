/*
 * Shows swipeable introduction pages with a page indicator and a button that moves on to
 * WelcomeActivity. onCreate injects prefs and builds the poster list from the stored server
 * configuration. It then sets up a ViewPager whose adapter inflates one view per Poster, and binds
 * an IndicatorView to that pager. The list is filled before the adapter is set, so the pager shows
 * four pages, or one when pureMode is on.
 */
package com.draririx.tixingbao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draririx.basic.common.util.DisplayUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.tixingbao.R;
import com.zhpan.indicator.IndicatorView;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PosterActivity extends BaseActivity {


    /**
     * This list is the adapter's data; it must be complete before setAdapter, since changing it
     * later would also need notifyDataSetChanged on the adapter.
     */
    private List<Poster> posters = new ArrayList<>();
    @Inject
    Preferences prefs;

    private ViewPager viewPager;

    private IndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before prefs is read below, or prefs would still be null.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_poster);
        ServerConfigure configure = prefs.getServerConfig().get();
        // With pureMode on, only the fourth poster is added and the pager has one page; with it
        // off, all four are shown in order.
        if (!configure.pureMode) {
            posters.add(new Poster(R.drawable.poster_1, R.string.poster_title_1, R.string.poster_message_1));
            posters.add(new Poster(R.drawable.poster_2, R.string.poster_title_2, R.string.poster_message_2));
            posters.add(new Poster(R.drawable.poster_3, R.string.poster_title_3, R.string.poster_message_3));
        }
        posters.add(new Poster(R.drawable.poster_4, R.string.poster_title_4, R.string.poster_message_4));
        // Starts WelcomeActivity without finishing this one, so pressing back returns to the
        // posters.
        findViewById(R.id.next_step).setOnClickListener(v -> {
            Intent intent = new Intent(PosterActivity.this, WelcomeActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        });

        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return posters.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The view is inflated with no parent and then added to the container by hand; the
                // view itself is returned as the page key that isViewFromObject compares.
                View view = View.inflate(PosterActivity.this, R.layout.layout_poster_item, null);
                ((ImageView) view.findViewById(R.id.image)).setImageResource(posters.get(position).imageRes);
                ((TextView)view.findViewById(R.id.title)).setText(posters.get(position).title);
                ((TextView)view.findViewById(R.id.message)).setText(posters.get(position).message);

                container.addView(view);

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view when the pager drops it, the reverse of the addView in
                // instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });


        // The indicator is bound to the pager before styling, and gets its page count from it; the
        // slider width is converted from 6dp to pixels, while the height passes 10 unconverted.
        indicatorView.setupWithViewPager(viewPager);
        indicatorView.setSliderColor(getColor(R.color.grey05), getColor(R.color.theme_orange));
        indicatorView.setSliderWidth(DisplayUtil.dip2px(this, 6));//设置滑块宽度
        indicatorView.setSliderHeight(10);//设置滑块高度
        indicatorView.setSlideMode(3);//设置滑动模式
        indicatorView.setIndicatorStyle(0);//设置指示器样式


    }

    /**
     * Holds only resource IDs; the image and texts are resolved when instantiateItem builds a
     * page.
     */
    static class Poster {
        @DrawableRes
        int imageRes;
        @StringRes
        int title;
        @StringRes
        int message;

        public Poster(@DrawableRes int imageRes, @StringRes int title, @StringRes int
                message) {
            this.imageRes = imageRes;
            this.title = title;
            this.message = message;
        }
    }
}
