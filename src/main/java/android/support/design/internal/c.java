package android.support.design.internal;

import android.support.v7.view.menu.MenuItemImpl;

// One row of the navigation-menu adapter b: a menu item, or a separator with its padding.
class c {
    private final MenuItemImpl item;
    private final int paddingTop;
    private final int paddingBottom;

    private c(MenuItemImpl item, int paddingTop, int paddingBottom) {
        this.item = item;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    static c a(int paddingTop, int paddingBottom) {
        return new c(null, paddingTop, paddingBottom);
    }

    static c a(MenuItemImpl item) {
        return new c(item, 0, 0);
    }

    boolean a() {
        return item == null;
    }

    int b() {
        return paddingTop;
    }

    int c() {
        return paddingBottom;
    }

    MenuItemImpl d() {
        return item;
    }

    // Separators and submenu headers can't be picked.
    boolean e() {
        return item != null && !item.hasSubMenu() && item.isEnabled();
    }
}
