/*
 * Stand-in for the PinnedHeaderListView library's adapter (za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter):
 * lays sections out as list rows, each section's header row followed by its item rows, and maps a list position
 * to its section and to its place in that section.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int ITEM_VIEW = 0;
    private static final int HEADER_VIEW = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return isSectionHeader(position) ? null
                : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return isSectionHeader(position) ? 0
                : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    /**
     * Here there are always exactly two view types, one for item rows and one for header rows; the
     * library's adapter instead adds up item and header type counts that subclasses can override,
     * so that they can supply more view types.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW : ITEM_VIEW;
    }

    /** The section a list position belongs to. */
    int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int next = start + 1 + getCountForSection(section);
            if (position < next) {
                return section;
            }
            start = next;
        }
        return getSectionCount() - 1;
    }

    /** The place of a list position among its section's items (-1 for the header). */
    int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int next = start + 1 + getCountForSection(section);
            if (position < next) {
                return position - start - 1;
            }
            start = next;
        }
        return -1;
    }

    boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }
}
