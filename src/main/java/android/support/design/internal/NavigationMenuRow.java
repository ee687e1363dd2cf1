/*
 * Immutable value type. The two factories produce either an item with zero padding or a null item
 * with explicit padding, and isSeparator tests for that null, so getMenuItem returns null only for
 * separators.
 */
package android.support.design.internal;

import android.support.v7.view.menu.MenuItemImpl;

// One row of NavigationMenuAdapter: a menu item, or a separator with its padding.
class NavigationMenuRow {
    private final MenuItemImpl item;
    private final int paddingTop;
    private final int paddingBottom;

    private NavigationMenuRow(MenuItemImpl item, int paddingTop, int paddingBottom) {
        this.item = item;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    /**
     * The adapter passes the presenter's separator padding on both sides between groups, and a
     * bottom of 0 before a submenu header.
     */
    static NavigationMenuRow separator(int paddingTop, int paddingBottom) {
        return new NavigationMenuRow(null, paddingTop, paddingBottom);
    }

    static NavigationMenuRow of(MenuItemImpl item) {
        return new NavigationMenuRow(item, 0, 0);
    }

    boolean isSeparator() {
        return item == null;
    }

    int getPaddingTop() {
        return paddingTop;
    }

    int getPaddingBottom() {
        return paddingBottom;
    }

    MenuItemImpl getMenuItem() {
        return item;
    }

    // Separators and submenu headers can't be picked.
    boolean isEnabled() {
        // The null check must come first because separators carry no item.
        return item != null && !item.hasSubMenu() && item.isEnabled();
    }
}
