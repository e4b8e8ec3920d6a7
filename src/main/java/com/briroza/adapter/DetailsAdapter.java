/*
 * Feeds a ViewPager with one TextView page per Item, built on demand. instantiateItem inflates the
 * page layout, runs the item text through ItemsAdapter.fromHtml and toString, and adds the page to
 * the container. destroyItem removes it again. The page view itself serves as the key object,
 * which is why isViewFromObject compares by identity.
 */
package com.briroza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.briroza.R;
import com.briroza.model.Item;

import java.util.List;

/**
 * One page per item, in list order, showing its text with the HTML stripped.
 */
public class DetailsAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * getCount reads this list's size on each call.
     */
    private List<Item> data;

    public DetailsAdapter(Context context, List<Item> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_page, container, false);
        page.setText(ItemsAdapter.fromHtml(data.get(position).getItem()).toString());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
