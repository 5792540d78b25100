/*
 * Adapts a list of users into rows. Each row holds an avatar, a nickname, a province and
 * description line, a sold-out count, and up to six goods slots in a horizontal scroller. Rows are
 * recycled through a ViewHolder that stores a map of six slot view groups, keyed "item1" to
 * "item6", along with the id and object the row last showed. getView rebinds a row only when those
 * differ from the current user. Each slot and the user area carries an id in its tag, which
 * clickHandler reads to launch a mini program path. refreshList swaps the list, while addList
 * appends to the list already held.
 */
package com.zenlafen.lab.oasis.tabbar.home;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.hitomi.cslibrary.CrazyShadow;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.common.GlideRoundTransform;
import com.zenlafen.lab.oasis.utils.FormatTools;
import com.zenlafen.lab.oasis.web.goods.GoodsItem;
import com.zenlafen.lab.oasis.web.home.SelectedUserModel;
import com.zenlafen.lab.oasis.wxapi.LaunchMiniProgram;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends BaseAdapter {

    /**
     * Held by reference. addList appends into this same list object, so the list passed to the
     * constructor or to refreshList grows as well.
     */
    private List<SelectedUserModel> mData;
    private Context mContext;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // Slot map from createItemMap. It is built once per inflated row and then kept in the
        // holder.
        Map items;
        if (convertView == null) {
            // 加载布局
            view = LayoutInflater.from(mContext).inflate(R.layout.list_view_home, parent, false);

            // The view lookups happen only here, so a recycled row reuses them without searching
            // again.
            items = createItemMap(view);

            holder = new ViewHolder();
            holder.items = items;
            holder.nickname = view.findViewById(R.id.nickname);
            holder.avatar = view.findViewById(R.id.avatar);
            holder.description = view.findViewById(R.id.description);
            holder.sold_out_count = view.findViewById(R.id.sold_out_count);
            holder.scroll_wrapper = view.findViewById(R.id.item_wrapper);
            holder.user_wrapper = view.findViewById(R.id.user_info);

            view.setTag(holder);

            // click事件委托
            ( (ItemModel)items.get("item1") ).wrapper.setOnClickListener(new clickHandler());
            ( (ItemModel)items.get("item2") ).wrapper.setOnClickListener(new clickHandler());
            ( (ItemModel)items.get("item3") ).wrapper.setOnClickListener(new clickHandler());
            ( (ItemModel)items.get("item4") ).wrapper.setOnClickListener(new clickHandler());
            ( (ItemModel)items.get("item5") ).wrapper.setOnClickListener(new clickHandler());
            ( (ItemModel)items.get("item6") ).wrapper.setOnClickListener(new clickHandler());
            holder.user_wrapper.setOnClickListener(new clickHandler());

            // 添加阴影效果
            new CrazyShadow.Builder()
                    .setContext(mContext) //上下文
                    .setDirection(4096) //阴影方向
                    .setBaseShadowColor(mContext.getResources().getColor(R.color.colorGrayCC)) //阴影颜色
                    .setShadowRadius(FormatTools.dip2Px(8, mContext)) //阴影半径
                    .setCorner(FormatTools.dip2Px(8, mContext)) //圆角
                    .setBackground(Color.parseColor("#FFFFFF")) //背景色
                    .setImpl("drawer") //由父容器绘制阴影
                    .action(view.findViewById(R.id.user_wrapper)); //添加阴影的控件
        } else {
            // 解析保存过的布局和数据
            view = convertView;
            // The tag always holds a ViewHolder, because every inflated row gets one just above.
            holder = (ViewHolder)convertView.getTag();
            items = holder.items;
        }

        // 防止重复渲染
        Log.i(getClass().getSimpleName(),holder.scroll_wrapper.getScrollX()+"");
        String user_id = mData.get(position).getUserId();
        // A row is rebound when it last showed a different user id, or a user that refreshList
        // replaced. A recycled row for the same user keeps its current contents.
        if(holder.userId == null || !user_id.equals(holder.userId) || holder.user != mData.get(position)) {

            holder.userId = user_id;
            holder.user = mData.get(position);
            // clickHandler reads this tag as the "id" for the user path.
            holder.user_wrapper.setTag(user_id);
            SelectedUserModel user = mData.get(position);

            // 用户头像
            RequestOptions req = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(user.getAvatar())
                    .apply(req)
                    .into(holder.avatar);

            holder.nickname.setText(user.getNickName());

            String province = user.getProvince();
            String description = user.getDescription();
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Example with province "ABC" (length 3): the text is "ABC | desc". The spans cover
            // index 4 to 5, which is only the "|", so just the separator gets the gray color and
            // the 36 pixel size.
            if (province != null) {
                builder.append(province);
                if (description != null && !description.isEmpty()) {
                    int length = province.length();
                    builder.append(" | ");

                    // 颜色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorGrayE0));
                    builder.setSpan(foregroundColorSpan, length + 1, length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 大小
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(36);//字体大小设置
                    builder.setSpan(absoluteSizeSpan, length + 1, length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                }
            }
            // Without a province, the description is shown alone with no separator.
            if (description != null && !description.isEmpty()) {
                builder.append(description);
            }
            holder.description.setText(builder);

            // 已售出多少件
            long soldoutCount = user.getItemSoldoutCount();
            // The count is shown only when it is above zero. The format string from resources
            // receives it as a long.
            if(soldoutCount > 0){
                String text = mContext.getResources().getString(R.string.home_soldout_count);
                holder.sold_out_count.setText(String.format(text,soldoutCount));
                holder.sold_out_count.setVisibility(View.VISIBLE);
            }else {
                holder.sold_out_count.setVisibility(View.GONE);
            }

            // 商品列表
            List<GoodsItem> items_list = user.getItems();
            int count = items_list.size();
            if (count > 0) {
                // 商品设置
                holder.scroll_wrapper.setVisibility(View.VISIBLE);
                view.findViewById(R.id.item_empty).setVisibility(View.GONE);
                // Fills slots 1 to count. Indexes past six find no key and are skipped, e.g. 8
                // goods fill slots 1 to 6 and ignore the last two.
                for (int i = 0; i < count; i++) {
                    ItemModel item = ((ItemModel) items.get("item" + (i+1)));
                    if (item != null) {
                        // The goods id in the tag becomes the "id" for the goods detail path.
                        item.wrapper.setTag( items_list.get(i).getId() );
                        item.wrapper.setVisibility(View.VISIBLE);
                        // 封面
                        String image = items_list.get(i).getImage();
                        // A null image clears the slot, so no cover of a previous bind stays.
                        if(image != null) {
                            setImage(item.cover, image);
                        } else {
                            Glide.with(mContext).clear(item.cover);
                        }

                        // 名称
                        item.name.setText(items_list.get(i).getName());

                        // 价格
                        String formart = mContext.getResources().getString(R.string.text_price_format);
                        // Both prices use the same resource format. The original price is shown
                        // gray and struck through after the bold current price.
                        String price = String.format(formart, FormatTools.NumberFormat( items_list.get(i).getPrice() ));
                        String originalPrice = String.format(formart, FormatTools.NumberFormat( items_list.get(i).getOriginalPrice() ));
                        item.price.setText(new SpanUtils()
                                .append(price)
                                .setForegroundColor(mContext.getResources().getColor(R.color.colorPrimary))
                                .setBold()
                                .append("  ")
                                .append(originalPrice)
                                .setForegroundColor(mContext.getResources().getColor(R.color.textGray))
                                .setStrikethrough()
                                .create());

                        // 售罄Icon
                        String state = items_list.get(i).getState();
                        // Only the exact state "SOLDOUT" shows the icon, and any other state hides
                        // it. A recycled slot therefore never keeps an earlier icon.
                        if(state != null && state.equals("SOLDOUT")){
                            item.sold_out.setVisibility(View.VISIBLE);
                        }else {
                            item.sold_out.setVisibility(View.GONE);
                        }
                    }
                }

                // 商品总数超过6件时，第6个位置显示查看更多
                ItemModel item = ((ItemModel) items.get("item6"));
                TextView see_more = view.findViewById(R.id.see_more);
                long total_count = user.getItemTotalCount();
                if(total_count > 6) {
                    // 查看更多
                    item.wrapper.setTag(user_id);
                    see_more.setVisibility(View.VISIBLE);
                    see_more.setText("共" + total_count + "件闲置");
                    item.name.setVisibility(View.GONE);
                    item.price.setVisibility(View.GONE);
                    item.sold_out.setVisibility(View.GONE);
                    item.cover.setAlpha(0.4F);
                }else {
                    see_more.setVisibility(View.GONE);
                    item.name.setVisibility(View.VISIBLE);
                    item.price.setVisibility(View.VISIBLE);
                    item.cover.setAlpha(1F);

                    // 隐藏没有数据的商品位
                    for (int i = count; i < 6; i++) {
                        ItemModel item1 = ((ItemModel) items.get("item" + (i+1)));
                        if(item1 != null) {
                            item1.wrapper.setVisibility(View.GONE);
                        }
                    }
                }
            }else {
                // 空模块设置
                holder.scroll_wrapper.setVisibility(View.GONE);
                // With no goods, the scroller is swapped for the empty placeholder.
                view.findViewById(R.id.item_empty).setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public HomeAdapter(List<SelectedUserModel> mData,Context mContext){
        this.mData = mData;
        this.mContext = mContext;
    }

    /**
     * getView and clickHandler depend on exactly the keys "item1" to "item6". Each key maps to the
     * views of one slot in the given row.
     */
    public Map createItemMap(View view){
        Map items = new HashMap();
        // item 1
        ItemModel item1 = new ItemModel();
        item1.wrapper = view.findViewById(R.id.item1);
        item1.cover = view.findViewById(R.id.item1_cover);
        item1.sold_out = view.findViewById(R.id.item1_sold_out);
        item1.name = view.findViewById(R.id.item1_name);
        item1.price = view.findViewById(R.id.item1_price);
        items.put("item1", item1);

        // item 2
        ItemModel item2 = new ItemModel();
        item2.wrapper = view.findViewById(R.id.item2);
        item2.cover = view.findViewById(R.id.item2_cover);
        item2.sold_out = view.findViewById(R.id.item2_sold_out);
        item2.name = view.findViewById(R.id.item2_name);
        item2.price = view.findViewById(R.id.item2_price);
        items.put("item2", item2);

        // item 3
        ItemModel item3 = new ItemModel();
        item3.wrapper = view.findViewById(R.id.item3);
        item3.cover = view.findViewById(R.id.item3_cover);
        item3.sold_out = view.findViewById(R.id.item3_sold_out);
        item3.name = view.findViewById(R.id.item3_name);
        item3.price = view.findViewById(R.id.item3_price);
        items.put("item3", item3);

        // item 4
        ItemModel item4 = new ItemModel();
        item4.wrapper = view.findViewById(R.id.item4);
        item4.cover = view.findViewById(R.id.item4_cover);
        item4.sold_out = view.findViewById(R.id.item4_sold_out);
        item4.name = view.findViewById(R.id.item4_name);
        item4.price = view.findViewById(R.id.item4_price);
        items.put("item4", item4);

        // item 5
        ItemModel item5 = new ItemModel();
        item5.wrapper = view.findViewById(R.id.item5);
        item5.cover = view.findViewById(R.id.item5_cover);
        item5.sold_out = view.findViewById(R.id.item5_sold_out);
        item5.name = view.findViewById(R.id.item5_name);
        item5.price = view.findViewById(R.id.item5_price);
        items.put("item5", item5);

        // item 6
        ItemModel item6 = new ItemModel();
        item6.wrapper = view.findViewById(R.id.item6);
        item6.cover = view.findViewById(R.id.item6_cover);
        item6.sold_out = view.findViewById(R.id.item6_sold_out);
        item6.name = view.findViewById(R.id.item6_name);
        item6.price = view.findViewById(R.id.item6_price);
        items.put("item6", item6);

        return items;
    }

    /**
     * Views of one goods slot, looked up once per row.
     */
    static class ItemModel{
        View wrapper;
        ImageView cover;
        ImageView sold_out;
        TextView name;
        TextView price;
    }

    /**
     * userId and user record what the row last showed. getView compares them to decide whether the
     * row must be rebound.
     */
    static class ViewHolder {
        Map items;
        String userId;
        SelectedUserModel user;
        TextView nickname;
        TextView sold_out_count;
        TextView description;
        ImageView avatar;
        int scrollPosition;
        HorizontalScrollView scroll_wrapper;
        View user_wrapper;
    }

    /**
     * Rows that showed objects from the old list rebind even when the user id matches, because
     * getView compares the objects by identity.
     */
    public void refreshList(List<SelectedUserModel> mData){
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addList(List<SelectedUserModel> mData){
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Loads the path with a fixed query suffix appended, applies the rounded-corner transform with
     * 6, and cross-fades the image in.
     */
    private void setImage(ImageView imageView,String path){
        RequestOptions options= new RequestOptions()
                .transform(new GlideRoundTransform(mContext, 6));

        Glide.with(mContext).load(path  +"?imageView2/0/w/300/h/300").apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }


    /**
     * Reads the tapped view's tag as the id, and leaves "id" out of the map when the tag is empty.
     * Slots 1 to 5 open goods detail with the goods id. Slot 6 opens goods detail only while its
     * "see more" text is hidden. Otherwise it falls through to the user case and opens the "OTHER"
     * path with the user id stored in its tag.
     */
    class clickHandler implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id = view.getId();

            Map map = new HashMap();
            String extra =  (String)view.getTag();
            if(!StringUtils.isEmpty(extra)) {
                map.put("id", extra);
            }
            switch (id){
                case R.id.item1:
                case R.id.item2:
                case R.id.item3:
                case R.id.item4:
                case R.id.item5:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("GOODS_DETAIL", map),mContext);
                    break;
                case R.id.item6:
                    // The search runs within the tapped slot's own views, so it finds that slot's
                    // "see more" text.
                    TextView see_more = view.findViewById(R.id.see_more);
                    if(see_more.getVisibility() == View.GONE) {
                        LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("GOODS_DETAIL", map),mContext);
                        break;
                    }
                    // 显示查看更多时与点击用户信息相同
                case R.id.user_info:
                    LaunchMiniProgram.Launch(LaunchMiniProgram.MiniProgramPathFormat("OTHER", map),mContext);
                    break;
            }
        }
    }
}
