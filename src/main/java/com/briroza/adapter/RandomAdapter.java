package com.briroza.adapter;

import android.content.Context;

import com.briroza.model.Item;

import java.util.List;

/**
 * The random feed's pages: the same pages as DetailsAdapter.
 */
public class RandomAdapter extends DetailsAdapter {

    public RandomAdapter(Context context, List<Item> data) {
        super(context, data);
    }
}
