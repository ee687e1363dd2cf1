package android.support.design.internal;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.f;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

class b extends BaseAdapter {

    private ColorDrawable c_3;
    final a_2 a;
    /**
     * While true, b() returns at once. a(Bundle) sets it around its restore loop.
     */
    private boolean d;
    /**
     * Flat list of rows in display order. Positions passed to getCount, getItem and getView index
     * straight into it.
     */
    private final ArrayList<c> b = new ArrayList();

    /**
     * Builds the row list immediately, so getCount is valid as soon as the adapter exists.
     */
    b(a_2 presenter) {
        this.a = presenter;
        b();
    }

    // gives every item in the range without an icon a transparent placeholder icon
    private void a(int startIndex, int endIndexExclusive) {
        for (int i = startIndex; i < endIndexExclusive; i++) {
            MenuItem menuItem = ((c) this.b.get(i)).d();
            if (menuItem.getIcon() == null) {
                if (this.c_3 == null) {
                    // Created on first need and then shared by every item that gets a placeholder.
                    this.c_3 = new ColorDrawable(17170445);
                }
                menuItem.setIcon(this.c_3);
            }
        }
    }

    // rebuilds the flat list of rows (items, subheaders, separators) from the visible menu items
    private void b() {
        // Skipping the rebuild here keeps the list stable while a(Bundle) is iterating it.
        if (!this.d) {
            this.b.clear();
            int currentGroupId = -1;
            int currentGroupStart = 0;
            boolean currentGroupHasIcon = false;
            int totalSize = this.a.d_3.getVisibleItems().size();
            for (int i = 0; i < totalSize; i++) {
                MenuItemImpl item = (MenuItemImpl) this.a.d_3.getVisibleItems().get(i);
                SubMenu subMenu;
                int subMenuStart;
                int subMenuSize;
                boolean subMenuHasIcon;
                int j;
                MenuItem subMenuItem;
                if (item.hasSubMenu()) {
                    subMenu = item.getSubMenu();
                    if (subMenu.hasVisibleItems()) {
                        // A separator goes before each submenu header, except when the submenu is
                        // the first visible item.
                        if (i != 0) {
                            this.b.add(c.a(this.a.l, 0));
                        }
                        this.b.add(c.a(item));
                        subMenuHasIcon = false;
                        // Points at the first child row, past the header just added, so
                        // placeholders go only to the children.
                        subMenuStart = this.b.size();
                        subMenuSize = subMenu.size();
                        for (j = 0; j < subMenuSize; j++) {
                            subMenuItem = subMenu.getItem(j);
                            if (subMenuItem.isVisible()) {
                                if (!subMenuHasIcon && subMenuItem.getIcon() != null) {
                                    subMenuHasIcon = true;
                                }
                                this.b.add(c.a((MenuItemImpl) subMenuItem));
                            }
                        }
                        // Placeholders are added only if at least one visible child has an icon,
                        // so all rows in the submenu have an icon or none do.
                        if (subMenuHasIcon) {
                            a(subMenuStart, this.b.size());
                        }
                    }
                } else {
                    int itemGroupId = item.getGroupId();
                    if (itemGroupId != currentGroupId) {
                        // Start of a new group. When i != 0, a separator is added first and the
                        // start moves past it. For example, with 4 rows already present, the
                        // separator lands at 4 and the group starts at 5.
                        currentGroupStart = this.b.size();
                        currentGroupHasIcon = item.getIcon() != null;
                        if (i != 0) {
                            currentGroupStart++;
                            this.b.add(c.a(this.a.l, this.a.l));
                        }
                    } else if (!(currentGroupHasIcon || item.getIcon() == null)) {
                        currentGroupHasIcon = true;
                        a(currentGroupStart, this.b.size());
                    }
                    // Later icon-less items in a group that already has an icon get the
                    // placeholder directly.
                    if (currentGroupHasIcon && item.getIcon() == null) {
                        item.setIcon(17170445);
                    }
                    this.b.add(c.a(item));
                    currentGroupId = itemGroupId;
                }
            }
        }
    }

    /**
     * Saves the ids of checked items under "android:menu:checked". Rows with no item are skipped.
     */
    public Bundle a() {
        Bundle state = new Bundle();
        ArrayList<Integer> checkedItems = new ArrayList();
        Iterator it = this.b.iterator();
        while (it.hasNext()) {
            MenuItemImpl item = ((c) it.next()).d();
            if (!(item == null || !item.isChecked())) {
                checkedItems.add(Integer.valueOf(item.getItemId()));
            }
        }
        state.putIntegerArrayList("android:menu:checked", checkedItems);
        return state;
    }

    public c a(int position) {
        return (c) this.b.get(position);
    }

    public void a(Bundle savedInstanceState) {
        ArrayList<Integer> checkedItems = savedInstanceState.getIntegerArrayList("android:menu:checked");
        if (checkedItems != null) {
            // If anything calls b() during this loop, the flag stops it from clearing the list
            // being iterated. The list is rebuilt once afterwards.
            this.d = true;
            Iterator it = this.b.iterator();
            while (it.hasNext()) {
                MenuItemImpl item = ((c) it.next()).d();
                if (!(item == null || !checkedItems.contains(Integer.valueOf(item.getItemId())))) {
                    item.setChecked(true);
                }
            }
            this.d = false;
            b();
        }
    }

    /**
     * Rows differ in whether they are enabled, so isEnabled decides per position.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public int getCount() {
        return this.b.size();
    }

    public Object getItem(int position) {
        return a(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Returns 0 for a plain item, 1 for a submenu header and 2 when entry.a() is true. Every value
     * must stay below getViewTypeCount().
     */
    public int getItemViewType(int position) {
        c entry = a(position);
        if (entry.a()) {
            return 2;
        }
        if (entry.d().hasSubMenu()) {
            return 1;
        }
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView2;
        c item = a(position);
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView2 = this.a.g.inflate(f.design_navigation_item, parent, false);
                } else {
                    convertView2 = convertView;
                }
                NavigationMenuItemView itemView = (NavigationMenuItemView) convertView2;
                itemView.setIconTintList(this.a.i);
                itemView.setTextColor(this.a.h);
                // Each row gets its own drawable from the constant state, so rows do not share one
                // mutable drawable.
                itemView.setBackgroundDrawable(this.a.j != null ? this.a.j.getConstantState().newDrawable() : null);
                itemView.initialize(item.d(), 0);
                break;
            case 1:
                if (convertView == null) {
                    convertView2 = this.a.g.inflate(f.design_navigation_item_subheader, parent, false);
                } else {
                    convertView2 = convertView;
                }
                ((TextView) convertView2).setText(item.d().getTitle());
                break;
            case 2:
                if (convertView == null) {
                    convertView = this.a.g.inflate(f.design_navigation_item_separator, parent, false);
                }
                // Falls through to default on purpose, which returns the separator view.
                convertView.setPadding(0, item.b(), 0, item.c());
            default:
                convertView2 = convertView;
                break;
        }
        return convertView2;
    }

    public int getViewTypeCount() {
        return 3;
    }

    public boolean isEnabled(int position) {
        return a(position).e();
    }

    public void notifyDataSetChanged() {
        // The rows are rebuilt before observers are told, so they read the new count.
        b();
        super.notifyDataSetChanged();
    }
}
