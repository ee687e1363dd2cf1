/*
 * Flattens the presenter's menu into rows for a list view: plain items, submenu headers and
 * separators. prepareMenuItems rebuilds the row list from presenter.mMenu's visible items; it runs
 * in the constructor and on each notifyDataSetChanged, and getRow, getItemViewType and getView
 * then read that list. Within a group or submenu, once any visible item has an icon, each iconless
 * item in it gets a transparent icon. createInstanceState and restoreInstanceState carry checked
 * item IDs through a Bundle under "android:menu:checked", and a restore ends with one rebuild.
 */
package android.support.design.internal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.R;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

class NavigationMenuAdapter extends BaseAdapter {

    /**
     * Created on first need by appendTransparentIcons and then reused, so every placeholder it
     * sets is the same drawable instance.
     */
    private ColorDrawable transparentIcon;
    final NavigationMenuPresenter presenter;
    /**
     * While true, prepareMenuItems() returns at once. restoreInstanceState sets it around its restore loop.
     */
    private boolean updateSuspended;
    /**
     * Cleared and refilled by prepareMenuItems; a row's index here is its list position, which
     * getItemId also returns.
     */
    private final ArrayList<NavigationMenuRow> rows = new ArrayList();

    NavigationMenuAdapter(NavigationMenuPresenter presenter) {
        this.presenter = presenter;
        prepareMenuItems();
    }

    // gives every item in the range without an icon a transparent placeholder icon
    private void appendTransparentIcons(int startIndex, int endIndexExclusive) {
        // The range is half-open over rows; callers pass a start recorded before the children were
        // added and the current rows.size(), so only those children are touched.
        for (int i = startIndex; i < endIndexExclusive; i++) {
            MenuItem menuItem = rows.get(i).getMenuItem();
            if (menuItem.getIcon() == null) {
                if (this.transparentIcon == null) {
                    this.transparentIcon = new ColorDrawable(android.R.color.transparent);
                }
                menuItem.setIcon(this.transparentIcon);
            }
        }
    }

    // rebuilds the flat list of rows (items, subheaders, separators) from the visible menu items
    private void prepareMenuItems() {
        // Skipping the rebuild here keeps the list stable while restoreInstanceState is iterating it.
        if (!this.updateSuspended) {
            this.rows.clear();
            // -1 means no group yet, so the first plain item starts a new group unless its own
            // group id is also -1.
            int currentGroupId = -1;
            int currentGroupStart = 0;
            boolean currentGroupHasIcon = false;
            int totalSize = this.presenter.mMenu.getVisibleItems().size();
            for (int i = 0; i < totalSize; i++) {
                MenuItemImpl item = (MenuItemImpl) this.presenter.mMenu.getVisibleItems().get(i);
                SubMenu subMenu;
                int subMenuStart;
                int subMenuSize;
                boolean subMenuHasIcon;
                int j;
                MenuItem subMenuItem;
                if (item.hasSubMenu()) {
                    subMenu = item.getSubMenu();
                    if (subMenu.hasVisibleItems()) {
                        // A submenu that is not at position 0 gets a separator with top padding
                        // only, then its header row; its visible children follow right after the
                        // header.
                        if (i != 0) {
                            this.rows.add(NavigationMenuRow.separator(this.presenter.mPaddingSeparator, 0));
                        }
                        this.rows.add(NavigationMenuRow.of(item));
                        subMenuHasIcon = false;
                        // Children begin after the header, so the header row never receives a
                        // placeholder icon.
                        subMenuStart = this.rows.size();
                        subMenuSize = subMenu.size();
                        for (j = 0; j < subMenuSize; j++) {
                            subMenuItem = subMenu.getItem(j);
                            if (subMenuItem.isVisible()) {
                                if (!subMenuHasIcon && subMenuItem.getIcon() != null) {
                                    subMenuHasIcon = true;
                                }
                                this.rows.add(NavigationMenuRow.of((MenuItemImpl) subMenuItem));
                            }
                        }
                        if (subMenuHasIcon) {
                            appendTransparentIcons(subMenuStart, this.rows.size());
                        }
                    }
                } else {
                    int itemGroupId = item.getGroupId();
                    // A new group id opens a new group: its start index and icon flag reset, and
                    // after position 0 a separator padded on both sides is added first.
                    if (itemGroupId != currentGroupId) {
                        currentGroupStart = this.rows.size();
                        currentGroupHasIcon = item.getIcon() != null;
                        if (i != 0) {
                            // The separator takes index currentGroupStart, so the start moves past
                            // it; with rows [A, B] the separator lands at 2 and the group starts
                            // at 3.
                            currentGroupStart++;
                            this.rows.add(NavigationMenuRow.separator(this.presenter.mPaddingSeparator, this.presenter.mPaddingSeparator));
                        }
                    } else if (!(currentGroupHasIcon || item.getIcon() == null)) {
                        currentGroupHasIcon = true;
                        appendTransparentIcons(currentGroupStart, this.rows.size());
                    }
                    // Once the group has an icon, each later iconless item gets one as it is
                    // added; earlier ones were handled by the back-fill above.
                    if (currentGroupHasIcon && item.getIcon() == null) {
                        item.setIcon(android.R.color.transparent);
                    }
                    this.rows.add(NavigationMenuRow.of(item));
                    currentGroupId = itemGroupId;
                }
            }
        }
    }

    /**
     * Rows whose getMenuItem() is null are skipped; the IDs of checked items are saved in row
     * order.
     */
    public Bundle createInstanceState() {
        Bundle state = new Bundle();
        ArrayList<Integer> checkedItems = new ArrayList();
        Iterator it = this.rows.iterator();
        while (it.hasNext()) {
            MenuItemImpl item = ((NavigationMenuRow) it.next()).getMenuItem();
            if (!(item == null || !item.isChecked())) {
                checkedItems.add(Integer.valueOf(item.getItemId()));
            }
        }
        state.putIntegerArrayList("android:menu:checked", checkedItems);
        return state;
    }

    public NavigationMenuRow getRow(int position) {
        return this.rows.get(position);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // A missing list leaves the rows untouched and skips the rebuild.
        ArrayList<Integer> checkedItems = savedInstanceState.getIntegerArrayList("android:menu:checked");
        if (checkedItems != null) {
            // If anything calls prepareMenuItems() during this loop, the flag stops it from clearing the list
            // being iterated. The list is rebuilt once afterwards.
            this.updateSuspended = true;
            Iterator it = this.rows.iterator();
            while (it.hasNext()) {
                MenuItemImpl item = ((NavigationMenuRow) it.next()).getMenuItem();
                // A match only sets checked; items whose IDs are absent keep their current state.
                // contains scans the whole list, so the cost grows with rows times saved IDs.
                if (!(item == null || !checkedItems.contains(Integer.valueOf(item.getItemId())))) {
                    item.setChecked(true);
                }
            }
            this.updateSuspended = false;
            // Runs after the flag is cleared, so this rebuild is not skipped.
            prepareMenuItems();
        }
    }

    /**
     * False makes the list ask isEnabled for each position, which defers to the row.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return this.rows.size();
    }

    public Object getItem(int position) {
        return getRow(position);
    }

    /**
     * Positions double as IDs, so an ID names whatever row sits at that index after the latest
     * rebuild.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns 0 for a plain item, 1 for a submenu header and 2 when entry.isSeparator() is true. Every value
     * must stay below getViewTypeCount().
     */
    public int getItemViewType(int position) {
        NavigationMenuRow entry = getRow(position);
        if (entry.isSeparator()) {
            return 2;
        }
        // The separator test comes first, so getMenuItem() is only consulted for rows that are not
        // separators.
        if (entry.getMenuItem().hasSubMenu()) {
            return 1;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        NavigationMenuRow item = getRow(position);
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView2 = this.presenter.mLayoutInflater.inflate(R.layout.design_navigation_item, parent, false);
                } else {
                    convertView2 = convertView;
                }
                NavigationMenuItemView itemView = (NavigationMenuItemView) convertView2;
                itemView.setIconTintList(this.presenter.mIconTintList);
                itemView.setTextColor(this.presenter.mTextColor);
                // Each bind gets a new drawable from the background's constant state instead of
                // one shared instance; with no background set, the view's background is cleared.
                itemView.setBackgroundDrawable(this.presenter.mItemBackground != null ? this.presenter.mItemBackground.getConstantState().newDrawable() : null);
                itemView.initialize(item.getMenuItem(), 0);
                break;
            case 1:
                if (convertView == null) {
                    convertView2 = this.presenter.mLayoutInflater.inflate(R.layout.design_navigation_item_subheader, parent, false);
                } else {
                    convertView2 = convertView;
                }
                ((TextView) convertView2).setText(item.getMenuItem().getTitle());
                break;
            case 2:
                if (convertView == null) {
                    convertView = this.presenter.mLayoutInflater.inflate(R.layout.design_navigation_item_separator, parent, false);
                }
                // Padding comes from the row, so separators before submenus (bottom 0) and between
                // groups (both sides) differ. With no break, this case falls into default, which
                // returns convertView as the result.
                convertView.setPadding(0, item.getPaddingTop(), 0, item.getPaddingBottom());
            default:
                convertView2 = convertView;
                break;
        }
        return convertView2;
    }

    /**
     * Must exceed every value getItemViewType returns (0 to 2) so the list can recycle views by
     * type.
     */
    public int getViewTypeCount() {
        return 3;
    }

    public boolean isEnabled(int position) {
        return getRow(position).isEnabled();
    }

    public void notifyDataSetChanged() {
        // Rows are rebuilt before observers are notified, so a list that calls getCount and
        // getView afterwards sees the new rows.
        prepareMenuItems();
        super.notifyDataSetChanged();
    }
}
