/*
 * Feeds a grid of goods cells: name, a Glide-loaded cover, the price beside a struck-through
 * original price, and a sold-out marker. getView inflates a cell once, keeps its views in a
 * ViewHolder stored as the view's tag, and remembers the id last bound; a recycled cell asked for
 * that same id only has its padding reset. addList appends to the same list and redraws.
 */
package com.zenlafen.lab.oasis.topic;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.GlideRoundTransform;
import com.zenlafen.lab.oasis.utils.ConstConfig;
import com.zenlafen.lab.oasis.utils.FormatTools;
import com.zenlafen.lab.oasis.web.goods.GoodsItem;

import java.util.List;

public class TopicItemAdapter extends BaseAdapter {
    /**
     * Held as given, not copied, so addList also grows the caller's list.
     */
    private List<GoodsItem> mData;
    private Context mContext;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TopicItemAdapter(List<GoodsItem> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_topic_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.item_name = convertView.findViewById(R.id.item_name);
            viewHolder.item_cover = convertView.findViewById(R.id.item_cover);
            viewHolder.item_price = convertView.findViewById(R.id.item_price);
            viewHolder.item_wrapper = convertView.findViewById(R.id.item_wrapper);
            viewHolder.item_sold_out = convertView.findViewById(R.id.item_sold_out);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the wider 10dp gap on the left and odd ones on the right, and
        // positions 0 and 1 also get it on top; position 3, for example, gets left 5, top 5, right
        // 10, bottom 5 dp.
        int padding = ConvertUtils.dp2px(5);
        int start_padding = ConvertUtils.dp2px(10);
        if (position == 0) {
            viewHolder.item_wrapper.setPadding(start_padding, start_padding, padding, padding);
        } else if (position == 1) {
            viewHolder.item_wrapper.setPadding(padding, start_padding, start_padding, padding);
        } else {
            if (position % 2 == 1) {
                viewHolder.item_wrapper.setPadding(padding, padding, start_padding, padding);
            } else {
                viewHolder.item_wrapper.setPadding(start_padding, padding, padding, padding);
            }
        }

        // Padding is set before this check because it follows the position, which can differ even
        // when the cell already shows this id. A new holder's itemId is null, so it always binds.
        String id = mData.get(position).getId();
        if (viewHolder.itemId != null && id.equals(viewHolder.itemId)) {
            return convertView;
        }

        viewHolder.itemId = id;
        GoodsItem goodsItem = mData.get(position);
        viewHolder.item_name.setText(goodsItem.getName());

        // The cover is the poster of the first view item. An empty list, a null or another element
        // type leaves cover empty, and the ImageView is then cleared of an earlier item's cover.
        String cover = "";
        try {
            cover = goodsItem.getViewItems().get(0).getPoster();
        } catch (Exception e) {
        }

        if (!StringUtils.isEmpty(cover)) {
            setImage(viewHolder.item_cover, cover);
        } else {
            Glide.with(mContext).clear(viewHolder.item_cover);
        }

        String priceFormat = mContext.getResources().getString(R.string.text_price_format);
        // NumberFormat trims an all-zero fraction, so a price of 12.0 enters the format as "12".
        String price = String.format(priceFormat, FormatTools.NumberFormat(goodsItem.getPrice()));
        String originalPrice = String.format(priceFormat, FormatTools.NumberFormat(goodsItem.getOriginalPrice()));
        // Each SpanUtils setter styles the text appended just before it: the price is bold in the
        // primary color, the two spaces stay plain, and the original price is 12dp, gray and
        // struck through.
        SpannableStringBuilder spannableString = new SpanUtils()
                .append(price).setForegroundColor(mContext.getResources().getColor(R.color.colorPrimary)).setBold()
                .append("  ").append(originalPrice).setFontSize(ConvertUtils.dp2px(12)).setForegroundColor(mContext.getResources().getColor(R.color.textGray)).setStrikethrough()
                .create();
        viewHolder.item_price.setText(spannableString);


        String itemState = goodsItem.getState();
        // Only the exact sold-out constant shows the marker; any other, null or empty state hides
        // it, which also resets a recycled cell.
        if (!StringUtils.isEmpty(itemState) && itemState.equals(ConstConfig.ITEM_STATE_SOLD_OUT)) {
            viewHolder.item_sold_out.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_sold_out.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void addList(List<GoodsItem> goodsItems) {
        mData.addAll(goodsItems);
        notifyDataSetChanged();
    }


    /**
     * Appends a fixed query suffix to the url and loads it with GlideRoundTransform and a
     * cross-fade; a new load into the same view replaces any earlier request for it.
     */
    private void setImage(ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(mContext, 4));

        Glide.with(mContext)
                .load(url + "?imageView2/0/w/300/h/300")
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    static class ViewHolder {
        /**
         * Id last bound into this cell, checked in getView to skip rebinding.
         */
        String itemId;
        ImageView item_cover;
        TextView item_name;
        TextView item_price;
        View item_wrapper;
        ImageView item_sold_out;
    }
}
