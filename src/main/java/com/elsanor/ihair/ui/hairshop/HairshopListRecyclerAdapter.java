/*
 * Binds hair shop records to rows of a RecyclerView built on FootRecyclerAdapter. Pages of shops
 * are appended with addList, and clear empties the list. Each bind formats the distance, rating,
 * prices and order count, and sets the promotion, tag and payment badges from the record. A tap on
 * a row opens HairShopDetailDesignerActivity with the shop id and the current projectType. That
 * field is shared by all rows, so a setProjectType call affects every later tap.
 */
package com.elsanor.ihair.ui.hairshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elsanor.ihair.model.HairShopInfo;
import com.elsanor.ihair.user.R;
import com.elsanor.ihair.util.SpannableStringUtil;
import com.elsanor.ihair.view.CornerRelativeLayout;
import com.elsanor.ihair.view.ObliqueTagView;
import com.elsanor.ihair.view.ultimaterecyclerview.FootRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HairshopListRecyclerAdapter extends FootRecyclerAdapter {

    DisplayImageOptions options;

    private Context context;
    private List<HairShopInfo> datas = new ArrayList<>();
    /**
     * Passed unchanged to the detail screen; stays 1 until setProjectType is called.
     */
    private int projectType = 1;

    public HairshopListRecyclerAdapter(Context context) {
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .showImageForEmptyUri(R.drawable.icon_loading)
                .showImageOnFail(R.drawable.icon_loading)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void addList(List<HairShopInfo> datas){
        // Appends at the end; a null page adds nothing, but the whole set is still refreshed.
        this.datas.addAll(this.datas.size(), datas != null ? datas : new ArrayList<HairShopInfo>());
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }


    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemRecyclerViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRecyclerViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full-width and
        // wrap-content params are set explicitly.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_hairshop_list, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewUltimaterHolder(RecyclerView.ViewHolder orgiHolder, int position) {
        // Holders of any other class pass through without binding.
        if (orgiHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder)orgiHolder;

            final HairShopInfo data = datas.get(position);

            holder.tvName.setText(data.getName());
            // A positive promotion flag puts an icon to the right of the name; otherwise the
            // drawables are cleared so a recycled row does not keep the icon.
            if(data.getPromotionFlag() > 0) {
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.icon_promotion), null);
            } else {
                holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // Made visible again because a recycled row may have had it hidden.
            holder.tvDistance.setVisibility(View.VISIBLE);
            double distance = data.getDistance();
            // A distance of 0 hides the text. Below 1 it is shown as whole metres, so 0.356
            // becomes "356m". Otherwise it has one decimal, so 2.46 becomes "2.5Km".
            if(distance == 0) {
                holder.tvDistance.setVisibility(View.GONE);
            } else if(distance < 1) {
                DecimalFormat df = new DecimalFormat("###");
                holder.tvDistance.setText(df.format(distance * 1000) + "m");
            } else {
                DecimalFormat df = new DecimalFormat("#.#");
                holder.tvDistance.setText(df.format(distance) + "Km");
            }
            holder.obliqueView.setTagBackgroundColor(0xFFF6B20E);
            holder.obliqueView.setTagTextColor(0xFFCC2A1E);

            // Type 1 hides the oblique tag; any other type shows it with a fixed label.
            if (data.getType() == 1) {
                holder.obliqueView.setVisibility(View.GONE);
            } else {
                holder.obliqueView.setVisibility(View.VISIBLE);
                holder.obliqueView.setTagText("百佳");
            }
            holder.tvCommentNum.setText(data.getCommentCount() + "条");
            holder.rbComment.setIsIndicator(true);
            // Progress is level times 20 out of 100, so a level of 4.5 gives 90; a level of zero
            // or less gives 0.
            holder.rbComment.setMax(100);
            if(data.getLevel() > 0) {
                holder.rbComment.setProgress((int)Math.round(data.getLevel() * 2 * 10));
            } else {
                holder.rbComment.setProgress(0);
            }

            // "#.##" drops trailing zeros, so 30.0 shows as "30" and 12.5 as "12.5".
            DecimalFormat df = new DecimalFormat("#.##");
            holder.tvDiscountPrice.setText("￥ " + df.format(data.getPrice()));
            holder.tvOrigPrice.setText("￥ " + df.format(data.getOriginalPrice()));
            // The two pieces get the two colours in order: the count in red and the label in grey.
            String counts[] = {data.getOrderCount() + "人", "预约过"};
            SpannableStringUtil.setTextViewColorString(holder.tvBespeakNum, counts, new int[]{0xffb52f2c,  0xff999999});
            ImageLoader.getInstance().displayImage(data.getLogo(), holder.ivIcon, options);

            // The payment icon is hidden only when payment is 1.
            if(data.getPayment() == 1) {
                holder.ivPayment.setVisibility(View.GONE);
            } else {
                holder.ivPayment.setVisibility(View.VISIBLE);
            }

            // The record is stored on the row so the shared listener knows which shop was tapped.
            holder.layoutItem.setTag(data);
            holder.layoutItem.setOnClickListener(detailClickListener);
        }
    }

    /**
     * Looks up every child view once per row view so binding does not search again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View layoutItem;
        public TextView tvName;
        public TextView tvBespeakNum;
        public TextView tvTag;
        public TextView tvDistance;
        public ImageView ivIcon;
        public CornerRelativeLayout layoutIcon;
        public ObliqueTagView obliqueView;
        public RatingBar rbComment;
        public TextView tvCommentNum;
        public TextView tvOrigPrice;
        public TextView tvDiscountPrice;
        public ImageView ivPayment;

        public ViewHolder(View convertView) {
            super(convertView);
            layoutItem = convertView.findViewById(R.id.layoutItem);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvBespeakNum = (TextView) convertView.findViewById(R.id.tvBespeakNum);
            tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            layoutIcon = (CornerRelativeLayout) convertView.findViewById(R.id.layoutIcon);
            obliqueView = (ObliqueTagView) convertView.findViewById(R.id.obliqueView);
            rbComment = (RatingBar) convertView.findViewById(R.id.rbComment);
            tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
            tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
            tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
            ivPayment = (ImageView)convertView.findViewById(R.id.ivPayment);
            // Strikes through the original price so it reads as the pre-discount amount.
            tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the HairShopInfo stored during binding.
            HairShopInfo data = (HairShopInfo)v.getTag();

            Intent intent = new Intent(v.getContext(), com.elsanor.ihair.ui.hairshop.HairShopDetailDesignerActivity.class);
            intent.putExtra("hairshop_id", data.getId());
            intent.putExtra("projectType", projectType);
            v.getContext().startActivity(intent);
        }
    };
}
