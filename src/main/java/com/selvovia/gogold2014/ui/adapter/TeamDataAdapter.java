/*
 * Displays a list of Team objects, each row showing the team's name, motto, score rounded to two
 * places and an ordinal rank built from a resource template. Unlike the image adapters, this one
 * needs no image manager. It still casts its context to Activity for resource lookups, and it
 * recycles rows through a ViewHolder stored in the view tag.
 */
package com.selvovia.gogold2014.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovia.core.Utilities;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.ui.utils.CommonUtility;

import java.util.List;

/**
 * The adapter to populate the team list.
 */
public class TeamDataAdapter extends BaseAdapter
{
    private   Activity                  context;
    private	  LayoutInflater            inflater;
    private   List<Team>                teams = null;


    /**
     * Caches a row's name, motto, score and rank views; it is stored as the row's tag.
     */
    class ViewHolder
    {
        TextView                        TeamName;
        TextView                        TeamMoto;
        TextView                        TeamScore;
        TextView                        TeamRank;
    }


    /**
     * Instantiates a new Team Data adapter.
     *
     * @param mcontext the context
     * @param mTeams   the list of Teams
     */
    public TeamDataAdapter(Context mcontext, List<Team> mTeams)
    {
        // The cast throws ClassCastException unless the context is an Activity.
        context             = (Activity) mcontext;
        inflater            = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        teams               = mTeams;
    }


    @Override
    public int getCount()
    {
        // A null list yields zero rows.
        return teams != null && teams.size() > 0 ? teams.size() : 0;
    }


    @Override
    public Object getItem(int position)
    {
        return position;
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // A fresh row is inflated and its holder built only when no recycled view is offered.
        if (convertView == null)
        {
            convertView             = inflater.inflate(R.layout.list_item_team, null);

            holder                  = new ViewHolder();
            holder.TeamName         = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Name);
            holder.TeamMoto         = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Moto);
            holder.TeamScore        = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Score);
            holder.TeamRank         = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Rank);

            convertView.setTag(holder);
        }
        else
        {
            holder                  = (ViewHolder) convertView.getTag();
        }

        holder.TeamName.setText(teams.get(position).getName());
        holder.TeamMoto.setText(teams.get(position).getMotto());
        // The score must be non-null, since it is unboxed through floatValue. It goes to
        // CommonUtility.round with 2, and the empty-string prefix turns the result into text.
        holder.TeamScore.setText(""+ CommonUtility.round(teams.get(position).getScore().floatValue(), 2));

        // getRank must be non-null, since it is unboxed with intValue. The text that
        // Utilities.ordinalize returns replaces the RANK token in rank_with_number.
        String rank = context.getResources().getString(R.string.rank_with_number).replace("RANK", Utilities.ordinalize(teams.get(position).getRank().intValue()));
        holder.TeamRank.setText(rank);

        return convertView;
    }
}
