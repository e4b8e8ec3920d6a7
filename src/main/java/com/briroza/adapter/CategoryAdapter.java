/*
 * Binds a list of Category objects into RecyclerView rows. Picasso loads each row's image from the
 * app's assets, and each row shows either an arrow or a lock depending on premium state. The row
 * layout id comes from the constructor. Row taps go to an ItemClickListener set through
 * setClickListener, which gets the holder's current adapter position.
 */
package com.briroza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.model.Category;
import com.briroza.utils.ItemClickListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ReyclerViewHolder> {
    private List<Category> Data;
    private int rowLayout;
    private Context mContext;
    private ItemClickListener clickListener;

    /**
     * The list is kept as the same object that was passed in, and getItemCount reads its size
     * directly, so changes made to it elsewhere only appear after the matching notify call on this
     * adapter.
     */
    public CategoryAdapter(Context context, int rowLayout, List<Category> Data){
        this.mContext = context;
        this.rowLayout = rowLayout;
        this.Data = Data;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    class ReyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView Title;
        private TextView Secret;
        private ImageView Img;
        private ImageView Premium;

        private ReyclerViewHolder(final View v) {
            super(v);
            Title = v.findViewById(R.id.Title);
            Secret = v.findViewById(R.id.Secret);
            Img = v.findViewById(R.id.Img);
            // Premium is looked up under R.id.Arrow and shows either the arrow or the lock
            // drawable chosen in onBindViewHolder.
            Premium = v.findViewById(R.id.Arrow);

            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until setClickListener has been called.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    @NonNull
    @Override
    public ReyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ReyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReyclerViewHolder holder, final int position) {

        Picasso.get().load("file:///android_asset/" +Data.get(position).getImg()).into(holder.Img);

        // A row counts as unlocked when the static ActivityShop.CATEGORY_ON is true or isPremium
        // is anything other than exactly "1". Both branches set the icon, the title and Secret's
        // visibility, so a recycled row never keeps the other state.
        if (ActivityShop.CATEGORY_ON || !Data.get(position).getIsPremium().equals("1")) {

            Picasso.get().load(R.drawable.ic_arrow_right).into(holder.Premium);
            holder.Title.setText(Data.get(position).getName());
            holder.Secret.setVisibility(View.GONE);
        } else {

            Picasso.get().load(R.drawable.zamok).into(holder.Premium);
            holder.Title.setText(Data.get(position).getName());
            holder.Secret.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return Data.size();
    }
}
