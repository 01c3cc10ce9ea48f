/*
 * Callback contract for a multilevel menu: a one-list click, a parent-and-child click, and popup
 * dismissal.
 */
package com.elsanor.ihair.view.multilevelmenu;

/**
 * <p>多级联动菜单事件监听接口</p>
 */
public interface MultilevelMenuClickListener {
    void click(MultilevelMenuInfo multileveMenuInfo);
    void click(MultilevelMenuInfo parentMultileveMenuInfo, MultilevelMenuInfo multileveMenuInfo);
    void dismiss();
}
