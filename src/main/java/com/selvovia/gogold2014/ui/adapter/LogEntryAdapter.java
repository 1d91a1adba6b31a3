/*
 * Feeds a sticky-header list of log entries. Rows are grouped under a month-and-year header, and
 * each row shows its entry's day, a sticker for its status, and either exercise minutes or steps.
 * StickyListHeadersBaseAdapter calls getHeaderId and getHeaderView with a row position. Entries
 * sharing a year and month get the same header id, and the header text is formatted from that
 * position's entry. The User given to the constructor chooses minutes or steps through
 * isTrackingMinutes. reset swaps in a new entry list and calls notifyDataSetChanged so the list
 * redraws.
 */
package com.selvovia.gogold2014.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Entry;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ui.utils.CommonUtility;
import com.selvovia.gogold2014.ui.utils.StickyListHeadersBaseAdapter;

import java.util.List;
import java.util.Locale;

public class LogEntryAdapter extends StickyListHeadersBaseAdapter
{
    private   Activity              context;
    private   LayoutInflater        inflater;
    private   List<Entry>           entries = null;
    /**
     * The user whose isTrackingMinutes setting decides, for every row, whether minutes or steps
     * are shown.
     */
    private   User                  user;

    /**
     * Holds the header's month-year TextView so a recycled header view skips the lookup.
     */
    class HeaderViewHolder
    {
        TextView                    text_header;
    }


    /**
     * Caches a row's day number, day name, sticker, time and none views; it is stored as the row's
     * tag.
     */
    class ViewHolder
    {
        TextView                    textViewDateDayNumber;
        TextView                    textViewDateDayName;
        ImageView                   imgSticker;
        TextView                    textViewTime;
        TextView                    textViewNone;
    }


    /**
     * Instantiates a new Entry Data adapter.
     *
     * @param mcontext the context
     * @param mEntries the list of Entries
     * @param mUser the user the entries belong to
     */
    public LogEntryAdapter(Context mcontext, List<Entry> mEntries, User mUser)
    {
        // The context goes to the base class as well; the Activity cast kept here is used for
        // resource strings in getView.
        super(mcontext);
        context                 = (Activity) mcontext;
        inflater                = LayoutInflater.from(context);
        entries                 = mEntries;
        user                    = mUser;
    }


    /**
     * Replaces the held list by reference and asks attached views to redraw. Passing null empties
     * the list, because getCount treats null as zero rows.
     */
    public void reset(List<Entry> mEntries)
    {
        entries = mEntries;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so no header or row method is asked for a position.
        return entries != null && entries.size() > 0 ? entries.size() : 0;
    }


    @Override
    public Object getItem(int position)
    {
        // Returns the Entry at the position; a position outside the list throws from List.get.
        return entries.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public long getHeaderId(int position)
    {
        // The header id is the year and month, e.g. March 2014 gives 201403, so each month of
        // each year gets a header of its own.
        return Long.parseLong(CommonUtility.getDateTime(entries.get(position).getLoggedOn(), "yyyyMM"));
    }


    @Override
    public View getHeaderView(int position, View convertView)
    {
        HeaderViewHolder        holder;

        // A header view is inflated only when none is offered for reuse; otherwise its holder
        // comes back from the tag.
        if (convertView == null)
        {
            holder              = new HeaderViewHolder();
            convertView         = inflater.inflate(R.layout.list_item_log_header, null);

            holder.text_header  = (TextView) convertView.findViewById(R.id.list_item_log_textViewMonthYear);

            convertView.setTag(holder);
        }
        else
        {
            holder              = (HeaderViewHolder) convertView.getTag();
        }

        // The text is formatted from the entry at this position, so every row sharing a header id
        // shows the same month and year.
        holder.text_header.setText(CommonUtility.getDateTime(entries.get(position).getLoggedOn(), "MMMM yyyy"));

        return convertView;
    }


    @Override
    protected View getView(final int position, View convertView)
    {
        final ViewHolder        holder;

        // A new row is inflated and its holder built only when there is no recycled view to reuse.
        if (convertView == null)
        {
            holder                          = new ViewHolder();
            convertView                     = inflater.inflate(R.layout.list_item_log, null);

            holder.textViewDateDayNumber    = (TextView) convertView.findViewById(R.id.list_item_log_textViewDateDayNumber);
            holder.textViewDateDayName      = (TextView) convertView.findViewById(R.id.list_item_log_textViewDateDayName);
            holder.imgSticker               = (ImageView) convertView.findViewById(R.id.list_item_log_imageViewSticker);
            holder.textViewTime             = (TextView) convertView.findViewById(R.id.list_item_log_textViewTime);
            holder.textViewNone             = (TextView) convertView.findViewById(R.id.list_item_log_textViewNone);

            convertView.setTag(holder);
        }
        else
        {
            holder                          = (ViewHolder) convertView.getTag();
        }


        final Entry             entry       = entries.get(position);
        final String            currentDayNumber     = CommonUtility.getDateTime(entry.getLoggedOn(), "dd");
        // The day name is upper-cased using the default locale before display.
        final String            currentDayName       = CommonUtility.getDateTime(entry.getLoggedOn(), "EEE").toUpperCase(Locale.getDefault());

        holder.textViewDateDayNumber.setText(currentDayNumber);
        holder.textViewDateDayName.setText(currentDayName);

        // HIGH maps to the gold sticker, MEDIUM to silver and LOW to bronze, and any other status
        // gets the disabled sticker. getStatus must be non-null, since equals is called on it.
        if (entry.getStatus().equals(Entry.STATUS.HIGH))
        {
            holder.imgSticker.setImageResource(R.drawable.ic_sticker_gold);
        }
        else if (entry.getStatus().equals(Entry.STATUS.MEDIUM))
        {
            holder.imgSticker.setImageResource(R.drawable.ic_sticker_silver);
        }
        else if (entry.getStatus().equals(Entry.STATUS.LOW))
        {
            holder.imgSticker.setImageResource(R.drawable.ic_sticker_bronze);
        }
        else
        {
            holder.imgSticker.setImageResource(R.drawable.ic_sticker_disabled);
        }


        // Each branch sets the visibility of both the time view and the none view, because a
        // recycled row may hold either state.
        if (user.isTrackingMinutes())
        {
            // Minutes show only for a logged entry with more than zero of them. getExerciseMinutes
            // returns an object, since toString is called on it, so the comparison unboxes it and
            // a null value would throw.
            if (entry.getIsLogged() && entry.getExerciseMinutes() > 0)
            {
                // The MINUTES token in the resource string is replaced by the count; for example,
                // 30 puts "30" in its place.
                String strExTime    = context.getResources().getString(R.string.entry_list_item_minutes).replace("MINUTES", entry.getExerciseMinutes().toString());

                holder.textViewTime.setText(strExTime);
                holder.textViewTime.setVisibility(View.VISIBLE);
                holder.textViewNone.setVisibility(View.GONE);
            }
            else
            {
                holder.textViewNone.setText(R.string.zero_minutes);
                holder.textViewTime.setVisibility(View.GONE);
                holder.textViewNone.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Steps follow the same rule as minutes: the entry must be logged with a step count
            // above zero, and a null count would throw on unboxing.
            if (entry.getIsLogged() && entry.getExerciseSteps() > 0)
            {
                String strSteps     = context.getResources().getString(R.string.entry_list_item_steps).replace("STEPS", entry.getExerciseSteps().toString());

                holder.textViewTime.setText(strSteps);
                holder.textViewTime.setVisibility(View.VISIBLE);
                holder.textViewNone.setVisibility(View.GONE);
            }
            else
            {
                // The steps branch also uses the zero_minutes string when there is nothing to
                // show.
                holder.textViewNone.setText(R.string.zero_minutes);
                holder.textViewTime.setVisibility(View.GONE);
                holder.textViewNone.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
