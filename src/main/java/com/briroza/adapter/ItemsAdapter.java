/*
 * Shows Item texts in RecyclerView rows, each with favourite, copy and share buttons, plus an Open
 * button and a fade overlay on premium items that are still locked. Locking depends on the static
 * flags ActivtyItems.showNow and ActivityShop.ADVISE_ON, read on every bind, and on the item's
 * isPremium string. Favourite taps write the new state both to the database and into the Item, so
 * later binds draw it correctly. Taps on the row view reach ItemClickListener with the current
 * adapter position. Taps on lyt_parent or Open reach OnItemClickListener with the Item and the
 * position captured at bind time.
 */
package com.briroza.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sdsmdg.tastytoast.TastyToast;
import com.briroza.R;
import com.briroza.activity.ActivityShop;
import com.briroza.activity.ActivtyItems;
import com.briroza.data.DatabaseHelper;
import com.briroza.model.Item;
import com.briroza.utils.ItemClickListener;
import com.briroza.utils.sFunction;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ViewHolder> {
    private List<Item> data;
    private Context mContext; // Context and OnClickListener objects are passed if we wish to allow item to have onCLick attribute
    /**
     * Not set in the constructor; a new DatabaseHelper is assigned here on every favourite tap.
     */
    DatabaseHelper db;
    private int rowLayout;
    private ItemClickListener clickListener;
    private OnItemClickListener mOnItemClickListener;


    /**
     * Receives the Item itself along with the position, so the caller does not need to index into
     * the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Item obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public ItemsAdapter(Context context, int rowLayout, List<Item> data) {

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
            // Parsing as HTML and then calling toString drops tags and styling, leaving plain text
            // whose length is checked below.
            String string = fromHtml(data.get(position).getItem()).toString();

            // A locked premium item shows only a teaser. For example, a 45-character text becomes
            // its first 30 characters plus "...", 33 characters in all. Texts of 30 characters or
            // fewer are shown whole.
            if (!ActivtyItems.showNow && !ActivityShop.ADVISE_ON && data.get(position).getIsPremium().equals("1")) {
                if (string.length() > 30)
                    string = string.substring(0, 30).concat("...");
            }

            viewHolder.Text.setText(string);

            // Favourite state is a string of "0" or "1". matches with a literal pattern succeeds
            // only when the whole string equals it.
            if (data.get(position).getFav().matches("0")) {
                //СОВЕТ В ИЗБРАННОМ = НЕТ
                viewHolder.Fav.setImageResource(R.drawable.ic_fav_outline);
                data.get(position).setFav("0");
            }
            else if (data.get(position).getFav().matches("1")) {
                //СОВЕТ В ИЗБРАННОМ = ДА
                viewHolder.Fav.setImageResource(R.drawable.ic_fav_solid);
                data.get(position).setFav("1");
            }

            // While showNow is false, a premium item stays locked unless ADVISE_ON is true.
            if (!ActivtyItems.showNow) {

                if (ActivityShop.ADVISE_ON || !data.get(position).getIsPremium().equals("1")) {
                    viewHolder.Open.setVisibility(View.GONE);
                    viewHolder.Fade.setVisibility(View.GONE);
                } else {
                    viewHolder.Open.setVisibility(View.VISIBLE);
                    viewHolder.Fade.setVisibility(View.VISIBLE);

                    // The listener is attached again on every bind and passes the position
                    // captured when the row was bound, not the holder's current adapter position.
                    viewHolder.Open.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (mOnItemClickListener != null) {
                                        mOnItemClickListener.onItemClick(view, data.get(position), position);
                                    }

                                }
                            }
                    );

                }

            }
            else {
                // When showNow is true, both branches hide Open and Fade, so every item appears
                // unlocked and in full.
                if (ActivityShop.ADVISE_ON || !data.get(position).getIsPremium().equals("1")) {
                    viewHolder.Open.setVisibility(View.GONE);
                    viewHolder.Fade.setVisibility(View.GONE);
                } else {
                    viewHolder.Open.setVisibility(View.GONE);
                    viewHolder.Fade.setVisibility(View.GONE);
                }
            }

            // Like Open, this listener reports the Item and position captured at bind time.
            viewHolder.lyt_parent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(view, data.get(position), position);
                            }
                        }
                    }
            );
    }

    // Remove Html Text
    static Spanned fromHtml(String html){
        // From API 24 Html.fromHtml takes a mode flag. Older devices only have the one-argument
        // form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
        }else{
            return Html.fromHtml(html);
        }
    }

    /**
     * Allow item to have a click event and force it to pass its objectClick up
     * @param itemClickListener Overrides the onClick method of viewHolders so it can pass it into
     *                          clickListener.onClick()'s position param.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its index in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the
        // position it was made for, and onCreateViewHolder runs once for each new position.
        return position;
    }


    /**
     * Allow item to have a click event
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView Text;
        ImageView Fav;
        ImageView Copy;
        ImageView Share;
        Button Open;
        View lyt_parent;
        View Fade;

        public ViewHolder(View itemView) {
            super(itemView);
            Text=itemView.findViewById(R.id.Text);
            Fav=itemView.findViewById(R.id.Fav);
            Copy=itemView.findViewById(R.id.Copy);
            Share=itemView.findViewById(R.id.Share);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            Open = itemView.findViewById(R.id.Open);
            Fade = itemView.findViewById(R.id.Fade);

            Fav.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            db = new DatabaseHelper(mContext);

                            // The toggle reads the current state from the Item, swaps the icon,
                            // and writes the flipped value to the database row with the item's id.
                            // It also stores the flipped value in the Item so the next bind draws
                            // the same icon without reloading.
                            if (data.get(getAdapterPosition()).getFav().matches("0")) {
                                Fav.setImageResource(R.drawable.ic_fav_solid);
                                db.UpdateFav(1, data.get(getAdapterPosition()).getId());
                                data.get(getAdapterPosition()).setFav("1");

                                TastyToast.makeText(mContext, mContext.getResources().getString(R.string.addFav), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);

                            } else if (data.get(getAdapterPosition()).getFav().matches("1")) {
                                Fav.setImageResource(R.drawable.ic_fav_outline);
                                db.UpdateFav(0, data.get(getAdapterPosition()).getId());
                                data.get(getAdapterPosition()).setFav("0");

                                TastyToast.makeText(mContext, mContext.getResources().getString(R.string.removeFav), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }


                        }

                    }

            );

            Copy.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copies the raw item string, which may still contain the HTML that
                            // onBindViewHolder strips for display.
                            sFunction.Copy(mContext, data.get(getAdapterPosition()).getItem());
                            TastyToast.makeText(mContext, mContext.getResources().getString(R.string.sovet_skopirovan), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        }
                    }
            );

            Share.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Like Copy, this shares the unstripped item string.
                            sFunction.Share(mContext, data.get(getAdapterPosition()).getItem());
                        }
                    }
            );

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Unlike the lyt_parent listener, this reads the position at tap time, so it reflects
            // moves made since the bind.
            if(clickListener != null) clickListener.onClick(view,getAdapterPosition());
        }
    }
}
