// Stand-in for SectionCursorAdapter 2.x's adapter.SectionCursorAdapter (version 2 is not served
// here). A CursorAdapter for a ListView that puts a header row before each run of rows with the
// same section (the cursor is sorted by it), and indexes the sections for fast scrolling.
// mSectionMap maps the list position of each header to its section; getCursorPositionWithoutSections
// turns a list position into a cursor position, or NO_CURSOR_POSITION (-99) for a header.
// The sections are built on first use after construction or a cursor swap, so that a subclass's
// own fields, which getSectionFromCursor may read, are set by then.
package com.twotoasters.sectioncursoradapter.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.twotoasters.sectioncursoradapter.adapter.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class SectionCursorAdapter<T, S extends ViewHolder, H extends ViewHolder>
        extends CursorAdapter implements SectionIndexer {

    public static final int NO_CURSOR_POSITION = -99;

    protected SortedMap<Integer, T> mSectionMap = new TreeMap<>();
    private final LayoutInflater inflater;
    private final int sectionLayoutResId;
    private final int itemLayoutResId;
    private boolean sectionsBuilt;

    public SectionCursorAdapter(Context context, Cursor cursor, int flags, int sectionLayoutResId, int itemLayoutResId) {
        super(context, cursor, flags);
        inflater = LayoutInflater.from(context);
        this.sectionLayoutResId = sectionLayoutResId;
        this.itemLayoutResId = itemLayoutResId;
    }

    protected abstract T getSectionFromCursor(Cursor cursor);

    protected abstract S createSectionViewHolder(View sectionView, T section);

    protected abstract void bindSectionViewHolder(int position, S sectionViewHolder, ViewGroup parent, T section);

    protected abstract H createItemViewHolder(Cursor cursor, View itemView);

    protected abstract void bindItemViewHolder(H itemViewHolder, Cursor cursor, ViewGroup parent);

    /** Length that section names are cut to in the fast-scroll index. */
    protected int getMaxIndexerLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        sectionsBuilt = false;
        return super.swapCursor(newCursor);
    }

    /** The sections of the current cursor, built if it has none yet. */
    private SortedMap<Integer, T> sections() {
        if (!sectionsBuilt) {
            sectionsBuilt = true;
            buildSections(getCursor());
        }
        return mSectionMap;
    }

    private void buildSections(Cursor cursor) {
        mSectionMap.clear();
        if (cursor == null || !cursor.moveToFirst()) return;
        T last = null;
        do {
            T section = getSectionFromCursor(cursor);
            if (mSectionMap.isEmpty() || !Objects.equals(section, last)) {
                mSectionMap.put(cursor.getPosition() + mSectionMap.size(), section);
                last = section;
            }
        } while (cursor.moveToNext());
    }

    public boolean isSection(int position) {
        return sections().containsKey(position);
    }

    public int getCursorPositionWithoutSections(int position) {
        return isSection(position) ? NO_CURSOR_POSITION : position - sections().headMap(position).size();
    }

    @Override
    public int getCount() {
        int rows = super.getCount();
        return rows == 0 ? 0 : rows + sections().size();
    }

    @Override
    public Object getItem(int position) {
        return isSection(position) ? sections().get(position) : super.getItem(getCursorPositionWithoutSections(position));
    }

    @Override
    public long getItemId(int position) {
        return isSection(position) ? 0 : super.getItemId(getCursorPositionWithoutSections(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? 0 : 1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isSection(position)) {
            Cursor cursor = getCursor();
            cursor.moveToPosition(getCursorPositionWithoutSections(position));
            View view = convertView != null ? convertView : newView(mContext, cursor, parent);
            bindItemViewHolder((H) view.getTag(), cursor, parent);
            return view;
        }
        T section = sections().get(position);
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(sectionLayoutResId, parent, false);
            view.setTag(createSectionViewHolder(view, section));
        }
        bindSectionViewHolder(position, (S) view.getTag(), parent, section);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(itemLayoutResId, parent, false);
        view.setTag(createItemViewHolder(cursor, view));
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemViewHolder((H) view.getTag(), cursor, (ViewGroup) view.getParent());
    }

    @Override
    public Object[] getSections() {
        List<String> names = new ArrayList<>();
        for (T section : sections().values()) {
            String name = String.valueOf(section);
            names.add(name.length() > getMaxIndexerLength() ? name.substring(0, getMaxIndexerLength()) : name);
        }
        return names.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        List<Integer> positions = new ArrayList<>(sections().keySet());
        return positions.isEmpty() ? 0 : positions.get(Math.max(0, Math.min(sectionIndex, positions.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        return Math.max(0, sections().headMap(position + 1).size() - 1);
    }
}
