/*
 * Shows the navigation drawer as a fixed list of nine rows: a header, four card sections, a
 * separator and three more rows. Each row is one of three view types. For each type, getView
 * inflates the matching layout once and keeps its child views in a ViewHolder tag. For item rows
 * only, it fills in the icon, title, badge and a selected background. Badge numbers come from the
 * Context passed to the constructor, which must implement BadgeNumbersProvider, and
 * setSelectedElement moves the highlight and redraws the list.
 */
package com.ixvoza.smarttips.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.enums.DrawerRowType;
import com.ixvoza.smarttips.interfaces.BadgeNumbersProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationDrawerAdapter
        extends BaseAdapter {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_SEPARATOR = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    /**
     * View type numbers must stay between 0 and this count minus one, since the list keeps one
     * recycling pool per type.
     */
    private static final int VIEW_TYPE_COUNT = 3; // header, separator, item
    private LayoutInflater mInflater = null;
    private List<DrawerRowType> mData;
    private BadgeNumbersProvider mBadgeNumbersProvider;
    /**
     * Index 2 is the BEGINNER row in the list built below, matching the card adapter's default
     * mode.
     */
    private int selectedElement = 2;

    /**
     * Throws IllegalArgumentException unless the context implements BadgeNumbersProvider, so the
     * badge provider is never null afterwards.
     */
    public NavigationDrawerAdapter(Context context) {
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (context instanceof BadgeNumbersProvider) {
            mBadgeNumbersProvider = (BadgeNumbersProvider) context;
        } else {
            throw new IllegalArgumentException("context should implement BadgeNumbersProvider");
        }

        List<DrawerRowType> dataList = new ArrayList<DrawerRowType>();

        dataList.addAll(Arrays.asList(DrawerRowType.HEADER, DrawerRowType.WHATS_NEW,
                DrawerRowType.BEGINNER, DrawerRowType.EXPERT, DrawerRowType.ARCHIVE,
                DrawerRowType.SEPARATOR, DrawerRowType.RESET, DrawerRowType.SETTINGS,
                DrawerRowType.ABOUT));

        mData = dataList;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DrawerRowType getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, which holds because the row list never changes after
        // construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row inflated for one type is only recycled for rows of the same type, so the holder
        // read from the tag has the fields that type fills; fields for other types stay null.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case VIEW_TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.drawer_list_header, parent, false);
                    holder.headerImage = (ImageView) convertView.findViewById(R.id.headerImage);
                    break;
                case VIEW_TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.drawer_list_separator, parent, false);
                    holder.separator = convertView.findViewById(R.id.separator);
                    break;
                case VIEW_TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
                    holder.rowImage = (ImageView) convertView.findViewById(R.id.image);
                    holder.rowTitle = (TextView) convertView.findViewById(R.id.title);
                    holder.notification = (RelativeLayout) convertView.findViewById(R.id.notification_layout);
                    holder.notificationTextView = (TextView) holder.notification.findViewById(R.id.notification_text);
                    break;
            }
            if (convertView != null) {
                convertView.setTag(holder);
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Header and separator rows are returned as inflated, with nothing bound.
        if (type == VIEW_TYPE_ITEM) {
            String nCardsString;
            // A reused row may still show an earlier badge.
            holder.notification.setVisibility(View.INVISIBLE);
            // Example: with 3 new cards overall, 0 beginner and 3 expert, WHATS_NEW and EXPERT
            // show 3 and BEGINNER stays hidden; rows other than these three never show a badge.
            if (mBadgeNumbersProvider.getNumberOfNewCards() > 0) {
                switch (getItem(position)) {
                    case BEGINNER:
                        int nCards = mBadgeNumbersProvider.getNumberOfNewBeginnerCards();
                        if (nCards > 0) {
                            nCardsString = String
                                    .valueOf(mBadgeNumbersProvider
                                            .getNumberOfNewBeginnerCards());
                            holder.notification.setVisibility(View.VISIBLE);
                            holder.notificationTextView.setText(nCardsString);
                        }
                        break;
                    // Shows the overall count with no further check, since the outer test already
                    // found it above zero.
                    case WHATS_NEW:
                        holder.notification.setVisibility(View.VISIBLE);
                        nCardsString = String.valueOf(mBadgeNumbersProvider
                                .getNumberOfNewCards());
                        holder.notificationTextView.setText(nCardsString);
                        break;
                    case EXPERT:
                        nCards = mBadgeNumbersProvider.getNumberOfNewExpertCards();
                        if (nCards > 0) {
                            nCardsString = String.valueOf(mBadgeNumbersProvider
                                    .getNumberOfNewExpertCards());
                            holder.notification.setVisibility(View.VISIBLE);
                            holder.notificationTextView.setText(nCardsString);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                holder.notification.setVisibility(View.INVISIBLE);
            }

            holder.rowImage.setImageResource(getItem(position).getImageRes());
            holder.rowTitle.setText(getItem(position).getTextRes());
            // The background is set on every bind, so a recycled row drops an old highlight.
            if (selectedElement == position) {
                convertView.setBackgroundResource(R.drawable.drawer_item_background_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.drawer_item_background);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * HEADER maps to 0, SEPARATOR to 1 and every other row to 2.
     */
    @Override
    public int getItemViewType(int position) {
        return (getItem(position) == DrawerRowType.HEADER) ? VIEW_TYPE_HEADER : (getItem(position) == DrawerRowType.SEPARATOR) ? VIEW_TYPE_SEPARATOR : VIEW_TYPE_ITEM;
    }

    /**
     * notifyDataSetChanged redraws the rows so the old and new positions swap backgrounds.
     */
    public void setSelectedElement(int position) {
        selectedElement = position;
        notifyDataSetChanged();
    }

    /**
     * Caches child views per row; an item row fills the first four fields, a header only
     * headerImage and a separator only separator.
     */
    public static class ViewHolder {
        public ImageView rowImage;
        public TextView rowTitle;
        public RelativeLayout notification;
        public TextView notificationTextView;
        public ImageView headerImage;
        public View separator;
    }

}
