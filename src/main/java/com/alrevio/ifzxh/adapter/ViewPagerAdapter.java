/*
 * Wraps a fixed list of ImageViews as ViewPager pages. Each page is the ImageView at its index,
 * added to the pager in instantiateItem and removed in destroyItem. Because the same view objects
 * are reused, the key handed back to the pager is the view itself.
 */
package com.alrevio.ifzxh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewPager 的适配器
 */
public class ViewPagerAdapter {

    /**
     * 首页轮播图：每页是传入的一张 ImageView
     */
    public static class BannerAdapter extends PagerAdapter {
        private List<ImageView> imageViews;
        private Context context;

        public BannerAdapter(List<ImageView> imageViews, Context context) {
            this.imageViews = imageViews;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null or empty list gives zero pages, so instantiateItem is never asked for an
            // index.
            return imageViews == null ? 0 : imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity match works because instantiateItem returns the very view it added to
            // the container.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            // 同一张 ImageView 可能还挂在旧的 ViewPager 上，先取下来
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            // A view can have only one parent, so without the removal above addView would throw
            // IllegalStateException.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
