/*
 * Backs a list view from one mixed list of objects: PurchaseTitleInfo elements become title rows,
 * PurchaseMoreInfo elements become "more" buttons, and every other element is bound as a
 * PromotionInfo card. getItemViewType picks one of three types by class, and getView inflates that
 * type's layout once per recycled view, caches its children in a Holder kept as the view's tag,
 * then writes the element into them. update hands over a new list by reference and redraws.
 * Tapping a card opens that promotion in WebViewActivity, and the "more" controls open
 * GroupPurchaseActivity.
 */
package com.elsanor.ihair.ui.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elsanor.ihair.model.PromotionInfo;
import com.elsanor.ihair.ui.main.WebViewActivity;
import com.elsanor.ihair.ui.promotion.GroupPurchaseActivity;
import com.elsanor.ihair.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IndexRecyclerAdapter extends BaseAdapter {

    private static final int TYPE_PURCHASE_TITLE = 0;
    private static final int TYPE_PURCHASE = 1;
    private static final int TYPE_PURCHASE_MORE = 2;
    private LayoutInflater inflater;
    /**
     * Rows in display order. The list received by update is the one cleared by clear.
     */
    private ArrayList<Object> datas = new ArrayList<>();
    /**
     * Built once and reused for every card image: loading and failure drawables, 5-pixel rounded
     * corners, memory and disk caching, and 2-byte RGB_565 pixels.
     */
    DisplayImageOptions options;

    public IndexRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_loading)
                .displayer(new RoundedBitmapDisplayer(5))
                .showImageForEmptyUri(R.drawable.icon_loading_failure)
                .showImageOnFail(R.drawable.icon_loading_failure)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Null becomes an empty list, so getCount and getView work on zero rows instead of failing.
     */
    public void update(ArrayList<Object> list) {
        this.datas = list == null ? new ArrayList<Object>() : list;
        notifyDataSetChanged();
    }

    /**
     * Clears in place, which also empties the list the caller passed to update.
     */
    public void clear() {
        if (datas != null) {
            datas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the two marker classes are tested; every other element, PromotionInfo included, is type
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_PURCHASE;
        if (datas.get(position) instanceof PurchaseTitleInfo) {
            result = TYPE_PURCHASE_TITLE;
        } else if (datas.get(position) instanceof PurchaseMoreInfo) {
            result = TYPE_PURCHASE_MORE;
        }
        return result;
    }

    /**
     * Matches the three values getItemViewType can return, 0 to 2, so each row kind recycles only
     * into its own layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    /**
     * A new view gets its layout and a Holder stored as its tag; a recycled view yields its
     * existing Holder. Binding then resets every state it touches because recycled views keep the
     * last row's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            switch (itemViewType) {
                case TYPE_PURCHASE_TITLE: {
                    convertView = inflater.inflate(R.layout.item_purchase_title, null);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
                    // Hidden at inflation and never shown again during binding.
                    holder.tvMore.setVisibility(View.GONE);
                }
                break;
                case TYPE_PURCHASE: {
                    convertView = inflater.inflate(R.layout.item_promotion, null);
                    holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                    holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
                    holder.tvDistrict = (TextView) convertView.findViewById(R.id.tvDistrict);
                    holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                    holder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
                    holder.tvSold = (TextView) convertView.findViewById(R.id.tvSold);
                    holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
                    holder.tvOrigPrice = (TextView) convertView.findViewById(R.id.tvOrigPrice);
                    // Set once at inflation because the flag stays on the paint of the recycled
                    // view.
                    holder.tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;

                case TYPE_PURCHASE_MORE: {
                    convertView = inflater.inflate(R.layout.item_purchase_more, null);
                    holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                    holder.btnMore = (Button) convertView.findViewById(R.id.btnMore);
                }
                break;

                // Not reached, since getItemViewType returns only 0, 1 or 2.
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        switch (itemViewType) {
            case TYPE_PURCHASE_TITLE: {
                PurchaseTitleInfo item = (PurchaseTitleInfo) datas.get(position);
                // Unlike the promotion rows, the title text comes straight from the element's
                // name.
                holder.tvTitle.setText(item.name);
                holder.tvMore.setOnClickListener(moreClickListener);
            }
            break;
            case TYPE_PURCHASE: {
                PromotionInfo item = (PromotionInfo) datas.get(position);
                ImageLoader.getInstance().displayImage(item.getLogo(), holder.ivIcon, options);
                // The divider is reset first so a recycled card does not keep it from an earlier
                // position.
                holder.line.setVisibility(View.GONE);
                // show the divider only when another promotion follows
                if (position + 1 < datas.size() && datas.get(position + 1) instanceof PromotionInfo) {
                    holder.line.setVisibility(View.VISIBLE);
                }
                holder.tvTitle.setText(item.getBarberName() + " \u2022 " + item.getShopName());
                holder.tvContent.setText(item.getName());
                // At most two decimals with trailing zeros dropped: 120.0 shows as "120" and 39.9
                // as "39.9".
                DecimalFormat df = new DecimalFormat("#.##");
                holder.tvDiscountPrice.setText(df.format(item.getPrice()));
                holder.tvOrigPrice.setText(df.format(item.getMarketPrice()) + "元");
                // Shown again first because a recycled card may have hidden it for a zero
                // distance.
                holder.tvDistance.setVisibility(View.VISIBLE);
                double distance = item.getDistance();
                // The value is in kilometres. Zero hides the label, 0.08 shows "80m" after scaling
                // by 1000, and 12.0 shows "12Km".
                if (distance == 0) {
                    holder.tvDistance.setVisibility(View.GONE);
                } else if (distance < 1) {
                    DecimalFormat df1 = new DecimalFormat("###");
                    holder.tvDistance.setText(df1.format(distance * 1000) + "m");
                } else {
                    DecimalFormat df1 = new DecimalFormat("#.#");
                    holder.tvDistance.setText(df1.format(distance) + "Km");
                }

                holder.tvDistrict.setText("[" + item.getDistrict() + "]");
                holder.tvComment.setText("评" + item.getCommentCount());
                holder.tvSold.setText("售" + item.getSold());

                // Removes any compound drawables from the content text on each bind.
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The tag carries the promotion to the shared clickListener, which reads it back
                // on tap.
                holder.layoutItem.setTag(item);
                holder.layoutItem.setOnClickListener(clickListener);
            }
            break;

            case TYPE_PURCHASE_MORE: {
                PurchaseMoreInfo item = (PurchaseMoreInfo) datas.get(position);
                holder.btnMore.setText(item.name);
                holder.btnMore.setOnClickListener(moreClickListener);
            }
            break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Per-row view cache. Only the fields for the row's own type are looked up, and the rest stay
     * null.
     */
    class Holder {

        View layoutItem;
        TextView tvLevel;
        TextView tvSold;
        TextView tvComment;
        TextView tvDistance;
        TextView tvDistrict;
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
        TextView tvOrigPrice;
        TextView tvDiscountPrice;
        Button btnMore;
        View line;
        TextView tvDes;
        TextView tvHairshopProjectPrice;
        TextView tvMore;
    }

    /**
     * One listener for all cards. It recovers the PromotionInfo from the tapped view's tag and
     * passes its id and scope to WebViewActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PromotionInfo item = (PromotionInfo) v.getTag();
            WebViewActivity.startPromotionUrl(v.getContext(), item.getId(), item.getScope());
        }
    };

    /**
     * Used by the title's tvMore and the "more" button. It opens GroupPurchaseActivity with an
     * empty string regardless of the row.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GroupPurchaseActivity.startMe(v.getContext(), "");
        }
    };

    /**
     * Empty class that getItemViewType does not test for.
     */
    public static class SplitInfo {

    }

    /**
     * Its name is shown as the title row's text.
     */
    public static class PurchaseTitleInfo {
        public PurchaseTitleInfo(String name) {
            this.name = name;
        }

        public String name;
    }

    /**
     * Its name becomes the label of the "more" button.
     */
    public static class PurchaseMoreInfo {
        public PurchaseMoreInfo(String name) {
            this.name = name;
        }

        public String name;
    }
}
