/*
 * Declares five callbacks, named for page selection, scroll progress, scroll-state changes, reset
 * and settling.
 */
package app.pager;

public interface PageChangeListener {

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onPageReset();

    void onPageSettled();
}
