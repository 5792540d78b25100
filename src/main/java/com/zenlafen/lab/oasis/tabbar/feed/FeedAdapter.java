/*
 * Adapts a list of topics to feed rows, each showing the topic name and icon and up to four goods
 * tiles from the topic's items. getView inflates a row once, caches its views in a ViewHolder and
 * attaches click listeners that read the clicked view's tag at click time, so a reused row routes
 * clicks to the ids it now shows. Tiles one to three carry a goods id and open the GOODS_DETAIL
 * mini program path; the fourth tile and the topic header carry the topic id and open the TOPIC
 * path. refreshList swaps the list and addList appends to it, both redrawing.
 */
package com.zenlafen.lab.oasis.tabbar.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.GlideRoundTransform;
import com.zenlafen.lab.oasis.utils.FormatTools;
import com.zenlafen.lab.oasis.web.goods.GoodsItem;
import com.zenlafen.lab.oasis.web.topic.TopicFeedModel;
import com.zenlafen.lab.oasis.wxapi.LaunchMiniProgram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends BaseAdapter {
    /**
     * Held by reference: refreshList replaces it, and addList appends into whichever list was last
     * given, so the caller's list grows too.
     */
    private List<TopicFeedModel> mData;
    private Context mContext;

    /**
     * Caches the view lookups and the topic this row last showed, with its id.
     */
    static class ViewHolder {
        //id
        String itemId;
        TopicFeedModel topic;
        // 标题
        TextView topic_name;
        // 主题图标
        ImageView topic_icon;
        // 商品 1 图片
        ImageView item1_cover;
        TextView item1_price;
        // 商品 2 图片
        ImageView item2_cover;
        TextView item2_price;
        // 商品 3 图片
        ImageView item3_cover;
        TextView item3_price;
        // 商品 4 图片
        ImageView item4_cover;

        View item1;
        View item2;
        View item3;
        View item4;
    }

    public FeedAdapter(List<TopicFeedModel> list, Context context) {
        mData = list;
        mContext = context;
    }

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
        // The position doubles as the id, so an id names a slot, not a topic, and shifts when the
        // list is swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Listeners are attached only here, on first inflation; reused rows keep them and only the
        // tags set below change.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_view_feed, parent, false);
            holder =new ViewHolder();
            holder.topic_name = convertView.findViewById(R.id.topic_name);
            holder.topic_icon = convertView.findViewById(R.id.topic_icon);
            holder.item1_cover = convertView.findViewById(R.id.item1_cover);
            holder.item1_price = convertView.findViewById(R.id.item1_price);
            holder.item2_cover = convertView.findViewById(R.id.item2_cover);
            holder.item2_price = convertView.findViewById(R.id.item2_price);
            holder.item3_cover = convertView.findViewById(R.id.item3_cover);
            holder.item3_price = convertView.findViewById(R.id.item3_price);
            holder.item4_cover = convertView.findViewById(R.id.item4_cover);
            holder.item1 = convertView.findViewById(R.id.item1);
            holder.item2 = convertView.findViewById(R.id.item2);
            holder.item3 = convertView.findViewById(R.id.item3);
            holder.item4 = convertView.findViewById(R.id.item4);

            convertView.setTag(holder);

            convertView.findViewById(R.id.topic_info).setOnClickListener(new clickHandler());
            holder.item1.setOnClickListener(new clickHandler());
            holder.item2.setOnClickListener(new clickHandler());
            holder.item3.setOnClickListener(new clickHandler());
            holder.item4.setOnClickListener(new clickHandler());
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String topicId = mData.get(position).getId();
        // A reused row that already shows this very topic is returned as is; a topic that a
        // refreshList replaced is drawn again, even under the same id.
        if (holder.itemId != null && topicId.equals(holder.itemId) && holder.topic == mData.get(position)) {
            return convertView;
        }

        // The header's tag is the topic id that clickHandler puts into the TOPIC params.
        convertView.findViewById(R.id.topic_info).setTag(topicId);

        holder.itemId = topicId;
        holder.topic = mData.get(position);

        holder.topic_name.setText(mData.get(position).getName());

        String iconImage = mData.get(position).getIconImage();
        if (iconImage != null) {
            Glide.with(mContext).load(iconImage).into(holder.topic_icon);
        }

        List<GoodsItem> items = mData.get(position).getItems();
        String text_price_format = mContext.getResources().getString(R.string.text_price_format);
        // Tiles follow the item count: e.g. 2 items show tiles 1 and 2 and set 3 and 4 INVISIBLE,
        // keeping their space; 0 items set all four GONE and show the empty view. Items past the
        // fourth are not shown.
        if (items.size() > 0) {
            // 复用的视图可能仍显示空状态
            convertView.findViewById(R.id.item_empty).setVisibility(View.GONE);

            holder.item1_price.setText(String.format(text_price_format, FormatTools.NumberFormat(items.get(0).getPrice())));
            // Each cover is the poster of the item's first view item.
            setImage(holder.item1_cover, items.get(0).getViewItems().get(0).getPoster());
            holder.item1.setTag(items.get(0).getId());
            holder.item1.setVisibility(View.VISIBLE);

            if (items.size() > 1) {
                holder.item2_price.setText(String.format(text_price_format, FormatTools.NumberFormat(items.get(1).getPrice())));
                setImage(holder.item2_cover, items.get(1).getViewItems().get(0).getPoster());
                holder.item2.setTag(items.get(1).getId());
                holder.item2.setVisibility(View.VISIBLE);
            } else {
                holder.item2.setVisibility(View.INVISIBLE);
            }

            if (items.size() > 2) {
                holder.item3_price.setText(String.format(text_price_format, FormatTools.NumberFormat(items.get(2).getPrice())));
                setImage(holder.item3_cover, items.get(2).getViewItems().get(0).getPoster());
                holder.item3.setTag(items.get(2).getId());
                holder.item3.setVisibility(View.VISIBLE);
            } else {
                holder.item3.setVisibility(View.INVISIBLE);
            }

            if (items.size() > 3) {
                // The fourth tile shows only a cover, no price, and links to the whole topic.
                setImage(holder.item4_cover, items.get(3).getViewItems().get(0).getPoster());
                // 第四格打开主题页，使用主题 id
                holder.item4.setTag(topicId);
                holder.item4.setVisibility(View.VISIBLE);
            } else {
                holder.item4.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.item1.setVisibility(View.GONE);
            holder.item2.setVisibility(View.GONE);
            holder.item3.setVisibility(View.GONE);
            holder.item4.setVisibility(View.GONE);

            convertView.findViewById(R.id.item_empty).setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    public void refreshList(List<TopicFeedModel> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public void addList(List<TopicFeedModel> list) {
        // E.g. a list of 10 topics plus 5 more makes getCount 15; since positions are the ids, the
        // first 10 keep theirs.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    private void setImage(ImageView view, String url) {
        // Each call builds new options with GlideRoundTransform(mContext, 6) and loads the URL
        // with a fixed query suffix appended, cross-fading the image in.
        RequestOptions options = new RequestOptions().transform(new GlideRoundTransform(mContext, 6));

        Glide.with(mContext)
                .load(url + "?imageView2/0/w/300/h/300")
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }


    class clickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            Map<String, Object> params = new HashMap<String, Object>();
            // A view without a tag leaves params empty, so the path is built with no id.
            String item_id = (String)v.getTag();
            if (item_id != null) {
                params.put("id", item_id);
            }

            // 打开小程序
            switch (id) {
                // Goods tiles and the topic entries differ only in the path name passed to
                // MiniProgramPathFormat; both put their id under the key id.
                case R.id.item1:
                case R.id.item2:
                case R.id.item3:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("GOODS_DETAIL", params), mContext);
                    break;
                case R.id.item4:
                case R.id.topic_info:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("TOPIC", params), mContext);
                    break;
                default:
                    break;
            }
        }
    }
}
