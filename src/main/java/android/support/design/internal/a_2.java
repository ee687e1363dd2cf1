package android.support.design.internal;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;

// The navigation-menu presenter under its short name: the state its adapter b reads.
class a_2 {
    MenuBuilder d_3;
    LayoutInflater g;
    ColorStateList h;
    ColorStateList i;
    Drawable j;
    int l;
}
