package com.syveza.medimage.view.indicator;

/**
 * Adapter of a ViewPager under an IconPageIndicator: the icon of each page.
 */
public interface IconPagerAdapter {
    String getIconUrl(int index);

    int getCount();
}
