/*
 * Contract for a page: supply a layout resource id, bind views, and register event handlers.
 */
package app.ui.base;

public interface PageInitializer {
    int getLayoutResId();
    void assignViews();
    void registerEvents();
}
