/*
 * Integer view-type codes; FooterRecyclerAdapter gives FOOTER (2) to its footer row.
 */
package com.elsanor.ihair.view.ultimaterecyclerview;

public abstract class FootRecyclerViewType {
    public static final int NORMAL = 0;
    public static final int HEADER = 1;
    public static final int FOOTER = 2;
}
