/*
 * Feeds a list view from one mixed list of plain objects, where each element's class picks its
 * row: a title, a promotion card, a "more" button, a time-limited title or a time-limited block.
 * update hands over the list, getItemViewType maps each element to a type constant, and getView
 * inflates a layout once per recycled view, caches its children in a Holder kept as the view's
 * tag, then fills them from the element. Elements of any class not tested for are bound as
 * PromotionInfo cards. Tapping a card opens that promotion in WebViewActivity, and the "more"
 * controls open GroupPurchaseActivity.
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
import com.elsanor.ihair.util.SpannableStringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class IndexAdapter extends BaseAdapter {

    /**
     * Row type constants; getItemViewType only ever returns 0 through 4, and each value keeps its
     * own recycle pool.
     */
    private static final int TYPE_PURCHASE_TITLE = 0;
    private static final int TYPE_PURCHASE = 1;
    private static final int TYPE_PURCHASE_MORE = 2;
    private static final int TYPE_LIMITTIME_TITLE = 3;
    private static final int TYPE_LIMITTIME_INFO = 4;
    private static final int TYPE_SPLIT = 5;
    private LayoutInflater inflater;
    /**
     * Rows in display order. update stores the caller's list by reference, so clear empties that
     * same list.
     */
    private ArrayList<Object> datas = new ArrayList<>();
    /**
     * Shared by every promotion card: a loading placeholder, a failure icon for empty or failed
     * URIs, 5-pixel rounded corners, memory and disk caching, and RGB_565, which uses 2 bytes per
     * pixel instead of ARGB_8888's 4.
     */
    DisplayImageOptions options;

    public IndexAdapter(Context context) {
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
     * Null becomes an empty list so later calls never see null. The list is kept by reference and
     * not copied, so the caller's later changes appear at the next notify.
     */
    public void update(ArrayList<Object> list) {
        this.datas = list == null ? new ArrayList<Object>() : list;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list in place, which is the caller's own list if update received one,
     * then redraws.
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
     * Maps PurchaseTitleInfo to 0, PurchaseMoreInfo to 2, LimitTimeTitleInfo to 3 and
     * LimitTimeInfo to 4. PromotionInfo and any other class fall through to TYPE_PURCHASE (1).
     */
    @Override
    public int getItemViewType(int position) {
        int result = TYPE_PURCHASE;
        if (datas.get(position) instanceof PurchaseTitleInfo) {
            result = TYPE_PURCHASE_TITLE;
        } else if (datas.get(position) instanceof PurchaseMoreInfo) {
            result = TYPE_PURCHASE_MORE;
        } else if (datas.get(position) instanceof LimitTimeTitleInfo) {
            result = TYPE_LIMITTIME_TITLE;
        } else if (datas.get(position) instanceof LimitTimeInfo) {
            result = TYPE_LIMITTIME_INFO;
        }
        return result;
    }

    /**
     * Returns 5, giving types 0 to 4 separate recycle pools. A recycled view only comes back for a
     * row of the same type, which is why getView reuses the tag's Holder without checking it.
     */
    @Override
    public int getViewTypeCount() {
        return TYPE_LIMITTIME_INFO + 1;
    }


    /**
     * Works in two phases. A null convertView gets the layout for its type and a new Holder stored
     * as its tag; a recycled one gives its Holder back. The second switch then binds data, so
     * every visibility or text it changes must be set again for each row, because recycled views
     * keep the previous row's state.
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
                    // Hidden once at inflation and never shown again, so the click listener
                    // attached during binding has no visible target.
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
                    // The strike-through is set once at inflation because the flag stays on the
                    // recycled view's paint.
                    holder.tvOrigPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                    break;

                case TYPE_PURCHASE_MORE: {
                    convertView = inflater.inflate(R.layout.item_purchase_more, null);
                    holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                    holder.btnMore = (Button) convertView.findViewById(R.id.btnMore);
                }
                    break;
                case TYPE_LIMITTIME_TITLE: {
                    convertView = inflater.inflate(R.layout.item_limit_time_title, null);
                    holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                    holder.tvLimitDes = (TextView) convertView.findViewById(R.id.tvLimitDes);
                    holder.tvLimitTime = (TextView) convertView.findViewById(R.id.tvLimitTime);
                }
                    break;

                // Only type 4 (LimitTimeInfo) reaches here. It gets a bare empty View with an
                // empty Holder, and binding leaves it untouched.
                default:
                    convertView = new View(parent.getContext());
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        switch (itemViewType) {
            case TYPE_PURCHASE_TITLE: {
                PurchaseTitleInfo item = (PurchaseTitleInfo) datas.get(position);
                // The title is built from two fixed text pieces, each passed with its own ARGB
                // colour to SpannableStringUtil. The PurchaseTitleInfo element supplies nothing to
                // show.
                String[] times = new String[]{"约惠", "推荐"};
                SpannableStringUtil.setTextViewColorString(holder.tvTitle, times, new int[]{0xffee6061, 0xff999999});
                holder.tvMore.setOnClickListener(moreClickListener);
            }
                break;
            case TYPE_PURCHASE: {
                PromotionInfo item = (PromotionInfo) datas.get(position);
                ImageLoader.getInstance().displayImage(item.getLogo(), holder.ivIcon, options);
                // The divider is reset first because a recycled card may still show it from its
                // previous position.
                holder.line.setVisibility(View.GONE);
                // show the divider only when another promotion follows
                if (position + 1 < datas.size() && datas.get(position + 1) instanceof PromotionInfo) {
                    holder.line.setVisibility(View.VISIBLE);
                }
                holder.tvTitle.setText(item.getBarberName() + " \u2022 " + item.getShopName());
                holder.tvContent.setText(item.getName());
                // "#.##" keeps at most two decimals and drops trailing zeros, so 88.0 shows as
                // "88" and 59.5 as "59.5".
                DecimalFormat df = new DecimalFormat("#.##");
                holder.tvDiscountPrice.setText(df.format(item.getPrice()));
                holder.tvOrigPrice.setText(df.format(item.getMarketPrice()) + "元");
                // Made visible again because a recycled card may have hidden it for a zero
                // distance.
                holder.tvDistance.setVisibility(View.VISIBLE);
                double distance = item.getDistance();
                // Distance is treated as kilometres. Zero hides the label, 0.35 becomes 350.0 and
                // shows "350m", and 2.46 shows "2.5Km" with one decimal.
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

                // Clears any compound drawables around the content text so none carry over on a
                // reused view.
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The promotion is stored on the tappable layout so the single shared
                // clickListener can tell which card was tapped.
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
            // These title rows are inflated with their layout, but nothing is written into
            // tvLimitDes or tvLimitTime, and the element's times are not read.
            case TYPE_LIMITTIME_TITLE: {
                LimitTimeTitleInfo item = (LimitTimeTitleInfo) datas.get(position);
            }
            break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Child-view cache kept in each row's tag. Only the fields for that row's type are filled; the
     * rest stay null.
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
        TextView tvLimitTime;
        TextView tvLimitDes;
    }

    /**
     * One instance serves all cards. It reads the PromotionInfo that getView put in the tag and
     * opens it with its id and scope.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PromotionInfo item = (PromotionInfo) v.getTag();
            WebViewActivity.startPromotionUrl(v.getContext(), item.getId(), item.getScope());
        }
    };

    /**
     * Shared by the title's tvMore and the "more" button. It opens GroupPurchaseActivity with an
     * empty string whichever row was tapped.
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
     * The name argument is accepted but not stored, and title rows show fixed text instead.
     */
    public static class PurchaseTitleInfo {
        public PurchaseTitleInfo(String name) {
        }
    }

    public static class PurchaseMoreInfo {
        public PurchaseMoreInfo(String name) {
            this.name = name;
        }

        public String name;
    }

    /**
     * Holds three times passed in as longs; getView does not read them.
     */
    public static class LimitTimeTitleInfo {
        public LimitTimeTitleInfo(long current, long promotionBeginTime, long promotionEndTime) {
            this.currentTime = current;
            this.promotionBeginTime = promotionBeginTime;
            this.promotionEndTime = promotionEndTime;
        }

        public long currentTime;
        public long promotionBeginTime;
        public long promotionEndTime;
    }

    /**
     * The constructor argument replaces the initializer's empty list as given, including null.
     * Rows of this type render as an empty View.
     */
    public static class LimitTimeInfo {
        public LimitTimeInfo(ArrayList<PromotionInfo> promotions) {
            this.promotions = promotions;
        }

        public ArrayList<PromotionInfo> promotions = new ArrayList<>();
    }
}
