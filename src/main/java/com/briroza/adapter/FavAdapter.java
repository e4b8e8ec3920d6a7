package com.briroza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdsmdg.tastytoast.TastyToast;
import com.briroza.R;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.briroza.utils.ItemClickListener;
import com.briroza.utils.sFunction;

import java.util.List;

/**
 * Adapter for the favourites list. Tapping the heart on any row takes that row out of this list.
 */
public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {
    private List<Item> data;
    private Context mContext; // Context and OnClickListener objects are passed if we wish to allow item to have onCLick attribute
    DatabaseHelper db;
    private int rowLayout;
    private ItemClickListener clickListener;


    public FavAdapter(Context context, int rowLayout, List<Item> data) {

        this.mContext=context;
        this.data=data;
        this.rowLayout=rowLayout;

    }

    /**
     * Inflate your view object (ViewHolder) whenever RecyclerView needs one
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout,viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Deal with binding data to your viewHolder's views whenever
     * ViewHolder needs to bind its data to the view's object properties
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.Text.setText(data.get(position).getItem());
        viewHolder.Category.setText(data.get(position).getCatName());

        // Only the exact value "0" shows the outline icon. Any other value, not just "1", shows
        // the solid icon.
        if (data.get(position).getFav().equals("0")) {
            //СОВЕТ В ИЗБРАННОМ = НЕТ
            viewHolder.Fav.setImageResource(R.drawable.ic_fav_outline);

        }
        else {
            //СОВЕТ В ИЗБРАННОМ = ДА
            viewHolder.Fav.setImageResource(R.drawable.ic_fav_solid);

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Allow item to have a click event and force it to pass its objectClick up
     * @param itemClickListener Overrides the onClick method of viewHolders so it can pass it into
     *                          clickListener.onClick()'s position param.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Removes the item at the given position and notifies the adapter
     * @param position position of the item to remove
     */
    public void removeItem(int position){
        // The removal must be notified before the range change, so that RecyclerView animates the
        // removed row first.
        data.remove(position);
        notifyItemRemoved(position);

        int COUNT=getItemCount();
        // Rebinds the rows whose positions shifted down. With 5 items and position 1 removed,
        // COUNT is 4, so positions 1 to 3 (3 rows) are rebound.
        notifyItemRangeChanged(position,COUNT-position);
    }


    /**
     * Allow item to have a click event
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView Text, Category;
        ImageView Fav;
        ImageView Copy;
        ImageView Share;

        public ViewHolder(View itemView) {
            super(itemView);
            Text=itemView.findViewById(R.id.Text);
            Category=itemView.findViewById(R.id.Category);
            Fav=itemView.findViewById(R.id.Fav);
            Copy=itemView.findViewById(R.id.Copy);
            Share=itemView.findViewById(R.id.Share);

            itemView.setOnClickListener(this);

            Fav.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A second quick tap lands after the row was removed, before relayout.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            // A new DatabaseHelper is created on each tap.
                            db = new DatabaseHelper(mContext);

                            // Only the values "0" and "1" write to the database. Any other value
                            // skips both branches but still reaches the removal below.
                            if (data.get(getAdapterPosition()).getFav().equals("0")) {
                                Fav.setImageResource(R.drawable.ic_fav_solid);
                                db.UpdateFav(1, data.get(getAdapterPosition()).getId());

                                TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                            } else if (data.get(getAdapterPosition()).getFav().equals("1")) {
                                Fav.setImageResource(R.drawable.ic_fav_outline);
                                db.UpdateFav(0, data.get(getAdapterPosition()).getId());

                                TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }

                            // The row leaves the list after either branch. getAdapterPosition() is
                            // read here, before the removal shifts positions.
                            removeItem(getAdapterPosition());


                        }

                    }

            );

            Copy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sFunction.Copy(mContext, data.get(getAdapterPosition()).getItem());
                            TastyToast.makeText(mContext, "Совет скопирован в буфер, можете его вставить в любой мессенджер", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        }
                    }
            );

            Share.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sFunction.Share(mContext, data.get(getAdapterPosition()).getItem());
                        }
                    }
            );




        }

        @Override
        public void onClick(View view) {
            // The position may be RecyclerView.NO_POSITION if this row is being removed.
            if(clickListener != null) clickListener.onClick(view,getAdapterPosition());
        }
    }
}
