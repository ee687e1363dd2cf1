package android.support.design;

// The design library's navigation-row layout ids, under the short name internal/b.java uses.
public final class f {
    public static final int design_navigation_item = R.layout.design_navigation_item;
    public static final int design_navigation_item_subheader = R.layout.design_navigation_item_subheader;
    public static final int design_navigation_item_separator = R.layout.design_navigation_item_separator;
}
