/*
 * Shows a full-screen dropdown popup holding either one list or two side-by-side lists of
 * MultilevelMenuInfo items, with the list height set by a mode fixed at construction. init builds
 * the views, adapters and PopupWindow once, and they are reused. show fills the container and
 * anchors the popup under a view. A click in the left list only previews that parent's children. A
 * click in the right list records the selection, hides the popup and reports it to the listener.
 * leftPosition and rightPosition persist between shows so the last choice is restored, and clear
 * or reset return them to 0 and -1.
 */
package com.elsanor.ihair.view.multilevelmenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elsanor.ihair.user.R;

import java.util.ArrayList;

/**
 * <p>多级联动菜单弹框，支持多栏</p>
 */
public class MultilevelMenuPopwindow {
    /** 一栏类型，只显示一个列表 */
    public static final int TYPE_ONE_COLUMN = 1;
    /** 两栏类型，左边是一栏，右边是二栏 */
    public static final int TYPE_TWO_COLUMN = 2;

    /** 高度自适应内容 */
    public static final int LAYOUT_FIT = 1;
    /** 屏幕高度的一半 */
    public static final int LAYOUT_HALF = 2;
    /** 屏幕五分之三 */
    public static final int LAYOUT_THREE_FIFTHS = 3;

    /**
     * Screen pixel size and density, read once in init from the context's display metrics.
     */
    private int width;
    private int height;
    private float density;
    public  PopupWindow pop;
    /**
     * Height mode, one of LAYOUT_FIT, LAYOUT_HALF or LAYOUT_THREE_FIFTHS, fixed by the constructor
     * and read by show and showLoading.
     */
    private int layoutType = LAYOUT_FIT;
    /**
     * Column mode replaced on every show; the right-list click handler reads it to choose which
     * click overload to call.
     */
    private int layoutTypeColumn = TYPE_ONE_COLUMN;
    private Context context;
    /**
     * Popup root, whose layoutContainer is emptied and refilled on each show or showLoading.
     */
    private View multilevelView;
    private LinearLayout layoutContainer;

    private View loadingView;
    private ListView lvLeft;
    private ListView lvRight;
    private MultilevelMenuLeftAdapter multilevelMenuLeftAdapter;
    private MultilevelMenuRightAdapter multilevelMenuRightAdapter;
    private MultilevelMenuClickListener multilevelMenuClickListener;

    /**
     * Last committed selection: the parent index and the child index, where -1 means no child
     * chosen; show restores both.
     */
    private int leftPosition = 0;
    private int rightPosition = -1;

    /**
     * Builds every view immediately, so show or showLoading can be called right after
     * construction.
     */
    public MultilevelMenuPopwindow(Context context, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
        init();
    }

    public void setMultilevelMenuClickListener(MultilevelMenuClickListener multilevelMenuClickListener) {
        this.multilevelMenuClickListener = multilevelMenuClickListener;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        multilevelView = inflater.inflate(R.layout.layout_multilevel_menu_pop, null);
        layoutContainer = (LinearLayout)multilevelView.findViewById(R.id.layoutContainer);

        loadingView = inflater.inflate(R.layout.layout_loading, null);

        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        density = context.getResources().getDisplayMetrics().density;

        // Both lists are created in code and reused; show re-adds them to the container after
        // removeAllViews.
        lvLeft = new ListView(context);
        lvRight = new ListView(context);

        lvLeft.setHorizontalScrollBarEnabled(false);
        lvLeft.setVerticalScrollBarEnabled(false);
        lvRight.setHorizontalScrollBarEnabled(false);
        lvRight.setVerticalScrollBarEnabled(false);

        lvLeft.setDivider(null);
        lvLeft.setDividerHeight(0);

        // The right list ends up with a one-pixel divider in the common line colour, while the
        // left list has none.
        lvRight.setDivider(null);
        lvRight.setDivider(context.getResources().getDrawable(R.color.common_line_color));
        lvRight.setDividerHeight(1);

        multilevelMenuLeftAdapter = new MultilevelMenuLeftAdapter(context);
        lvLeft.setAdapter(multilevelMenuLeftAdapter);
        lvLeft.setOnItemClickListener(leftItemClickListener);

        multilevelMenuRightAdapter = new MultilevelMenuRightAdapter(context);
        lvRight.setAdapter(multilevelMenuRightAdapter);
        lvRight.setOnItemClickListener(rightItemClickListener);

        // The popup fills the screen. Outside touch, a background drawable and focus let a tap
        // outside or Back dismiss it.
        pop = new PopupWindow(multilevelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        // Runs for every dismissal, including hide() and an outside tap, so the listener's dismiss
        // is the single close signal.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (multilevelMenuClickListener != null) {
                    multilevelMenuClickListener.dismiss();
                }
            }
        });

        // Tapping the root area around the lists closes the popup, because the popup covers the
        // whole screen.
        multilevelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * Does nothing if the popup is already up. In LAYOUT_FIT the loading area is a third of the
     * screen height (1920 px gives 640), and other modes fill the parent. Because show also needs
     * the popup closed, hide must be called before swapping loading for the menu.
     */
    public void showLoading(View content) {
        if (!pop.isShowing()) {
            layoutContainer.removeAllViews();

            int loadingHeight = LinearLayout.LayoutParams.MATCH_PARENT;
            if (layoutType == LAYOUT_FIT) {
                loadingHeight = height / 3;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, loadingHeight);
            layoutContainer.setLayoutParams(layoutParams);
            layoutContainer.addView(loadingView, layoutParams);

            pop.showAsDropDown(content);
        }
    }


	/**
	 * Empties both adapters and forgets the selection; reset below forgets only the selection.
	 */
	public void clear() {
		multilevelMenuLeftAdapter.clear();
		multilevelMenuRightAdapter.clear();
		leftPosition = 0;
		rightPosition = -1;
	}

	public void reset() {
		leftPosition = 0;
		rightPosition = -1;
	}

    /**
     * 设置整体位置
     *
     * @param position 选中子菜单的索引值
     */
    public void setOneColumnPosition(int position) {
        // Presets the child index that the next one-column show highlights and scrolls to;
        // leftPosition is left alone.
        this.rightPosition = position;
    }

    /**
     * 显示菜单
     * 
     * @param content 需要对齐（底部）的界面
     * @param type 菜单类型 @see {TYPE_ONE_COLUMN, TYPE_TWO_COLUMN}
     * @param infos 菜单数据
     * @param multilevelMenuClickListener 菜单监听接口
     */
    public void show(View content, int type, final ArrayList<MultilevelMenuInfo> infos, final MultilevelMenuClickListener multilevelMenuClickListener) {
        // Nothing happens when the popup is already showing or infos is null. The stored listener
        // is replaced by the argument, even when that argument is null.
        if (!pop.isShowing() && infos != null) {
            this.multilevelMenuClickListener = multilevelMenuClickListener;
            this.layoutTypeColumn = type;
            layoutContainer.removeAllViews();

            // FIT keeps WRAP_CONTENT. With a 1920 px screen, HALF gives 960 and THREE_FIFTHS gives
            // 1920/5*3 = 1152. The division runs first, so the remainder is dropped before
            // multiplying.
            int containerHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            if (layoutType == LAYOUT_HALF) {
                containerHeight = height / 2;
            } else if (layoutType == LAYOUT_THREE_FIFTHS) {
                containerHeight = height / 5 * 3;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
            layoutContainer.setLayoutParams(layoutParams);
            // The weight is set after the container took these params; the same object then lays
            // out lvRight in one-column mode.
            layoutParams.weight=1;

			// One column uses only the right list, and rightPosition is passed as the selected
			// index even when it is -1.
			if (layoutTypeColumn == TYPE_ONE_COLUMN) {
				layoutContainer.addView(lvRight, layoutParams);
				if (rightPosition >= 0 && rightPosition < infos.size()) {
					lvRight.smoothScrollToPosition(rightPosition);
				}
				multilevelMenuRightAdapter.update(rightPosition,infos);
			}else {
				// Two columns: lvLeft gets weight 7 and lvRight weight 3, each with its own params
				// object.
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
				layoutParams1.weight=7;
				layoutContainer.addView(lvLeft, layoutParams1);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
				layoutParams2.weight=3;
				layoutContainer.addView(lvRight, layoutParams2);
				multilevelMenuLeftAdapter.update(infos,leftPosition);

				// If leftPosition is out of range, the right list is not refilled and keeps
				// whatever it showed before.
				if (leftPosition >= 0 && leftPosition < infos.size()) {
					lvLeft.smoothScrollToPosition(leftPosition);

					// rightPosition is checked against the children of the chosen parent.
					if (rightPosition >= 0 && rightPosition < infos.get(leftPosition).getChilds().size()) {
						MultilevelMenuInfo info = infos.get(leftPosition);
						multilevelMenuRightAdapter.update(rightPosition,info.getChilds());
					}else if (leftPosition == 0 && rightPosition == -1) {
						rightPosition = 0;
						MultilevelMenuInfo info = infos.get(leftPosition);
						multilevelMenuRightAdapter.update(rightPosition,info.getChilds());
					}
					lvRight.smoothScrollToPosition(rightPosition);
				}
			}
            // A failure to anchor is only printed, and the popup stays hidden.
            try {
                pop.showAsDropDown(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消失
     */
    public void hide() {
        // Closing is a no-op when not showing. Exceptions are printed rather than thrown, so
        // callers never need a guard.
        try {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A left click is only a preview: it refills the right list with that parent's children and no
     * child highlighted, moves the left highlight, and sends no callback. The popup stays open.
     */
    private AdapterView.OnItemClickListener leftItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MultilevelMenuInfo info = multilevelMenuLeftAdapter.getItem(position);
            multilevelMenuRightAdapter.update(-1, info.getChilds()); //选择一级的重置二级
            multilevelMenuLeftAdapter.setSelectPosition(position);
        }
    };

    /**
     * A right click commits the selection. leftPosition is copied from the left adapter's
     * highlight, then the popup closes before the listener hears the click.
     */
    private AdapterView.OnItemClickListener rightItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            leftPosition = multilevelMenuLeftAdapter.getSelectPosition();
            rightPosition = position;

            hide();
            MultilevelMenuInfo info = multilevelMenuRightAdapter.getItem(position);
            if (layoutTypeColumn == TYPE_ONE_COLUMN) {
                if (multilevelMenuClickListener != null) {
                    multilevelMenuClickListener.click(info);
                }
            } else {
                if (multilevelMenuClickListener != null) {
                    // The parent is looked up by the just-saved leftPosition, so it matches the
                    // highlighted left row.
                    MultilevelMenuInfo parentInfo = multilevelMenuLeftAdapter.getItem(leftPosition);
                    multilevelMenuClickListener.click(parentInfo, info);
                }
            }
        }
    };
}
