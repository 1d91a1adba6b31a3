/*
 * Lists the members of one team, showing each member's photo and name, a nudge button, and
 * per-level totals for the user's own team. getView reads the application's active user on each
 * call. The nudge button appears only when the shown team's remote row id equals the active user's
 * team id and the row is not the active user, matched by email. Its click starts
 * TeamScreenActivity's NudgeMemberAsyncTask, so the context must be a TeamScreenActivity for a
 * click to work. Rows are recycled, so every branch resets the nudge button's visibility.
 */
package com.selvovia.gogold2014.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovia.gogold2014.GoGoldApplication;
import com.selvovia.gogold2014.R;
import com.selvovia.gogold2014.model.Team;
import com.selvovia.gogold2014.model.TeamMember;
import com.selvovia.gogold2014.model.User;
import com.selvovia.gogold2014.ui.activity.TeamScreenActivity;
import com.selvovia.gogold2014.ui.httpimage.HttpImageManager;

import java.util.List;

/**
 * The adapter to populate the team member list.
 */
public class TeamMemberAdapter extends BaseAdapter
{
    private   Activity                  context;
	private	  LayoutInflater            inflater;
	private   List<TeamMember>          teamMember = null;
	/**
	 * The team whose members are listed; it is compared with the active user's team to decide
	 * nudging and whether the level totals show.
	 */
	private   Team                      team;
    private   HttpImageManager          mHttpImageManager;


    /**
     * Caches a row's child views and is kept as the row's tag. nudge is not looked up when the row
     * is built; getView fetches it again on every call.
     */
    class ViewHolder
    {
		ImageView                       imgIcon;
        TextView                        Name;
        Button                          nudge;
        LinearLayout                    layoutStates;
        TextView                        bronzePoints;
        TextView                        silverPoints;
        TextView                        goldPoints;
        TextView                        totalPoints;
		LinearLayout                    layoutScore;
    }


    /**
     * Instantiates a new Team Member Data adapter.
     *
     * @param mcontext the context
     * @param team the team shown
     * @param mTeamMember  the list of TeamMembers
     */
    public TeamMemberAdapter(Context mcontext, Team team, List<TeamMember> mTeamMember)
    {
        // The cast throws ClassCastException unless the context is an Activity, and the nudge
        // click later needs a TeamScreenActivity.
        context                     = (Activity) mcontext;
        inflater                    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        teamMember                  = mTeamMember;
        this.team                   = team;
        mHttpImageManager           = ((GoGoldApplication)(context.getApplication())).getHttpImageManager();
    }


    @Override
    public int getCount()
    {
        // A null member list yields zero rows.
        return teamMember != null && teamMember.size() > 0 ? teamMember.size() : 0;
    }


    @Override
    public Object getItem(int position)
    {
        // Returns the TeamMember itself, while getItemId returns the position.
        return teamMember.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder        holder;

        // A new row is inflated and its holder built only when no recycled view is offered.
        if (convertView == null)
        {
            convertView                 = inflater.inflate(R.layout.list_item_team_member, null);

            holder                      = new ViewHolder();
            holder.imgIcon              = (ImageView) convertView.findViewById(R.id.list_item_team_member_imageViewPhoto);
            holder.Name                 = (TextView) convertView.findViewById(R.id.list_item_team_member_textViewName);
            holder.layoutStates         = (LinearLayout) convertView.findViewById(R.id.list_item_team_member_layoutStates);
            holder.bronzePoints         = (TextView) convertView.findViewById(R.id.list_item_team_member_textViewStateRed);
            holder.silverPoints         = (TextView) convertView.findViewById(R.id.list_item_team_member_textViewStateOrange);
            holder.goldPoints           = (TextView) convertView.findViewById(R.id.list_item_team_member_textViewStateGold);
            holder.totalPoints          = (TextView) convertView.findViewById(R.id.list_item_team_member_textViewMedalEarned);
            holder.layoutScore          = (LinearLayout) convertView.findViewById(R.id.list_item_team_member_layoutScore);

            convertView.setTag(holder);
        }
        else
        {
            holder                      = (ViewHolder) convertView.getTag();
        }


		// tm is final so the click listener below can capture the member shown on this row.
		final TeamMember    tm          = teamMember.get(position);
		
		// Uri.parse receives getPhotoPath as is, and the request names placeholder_team_member as
		// its placeholder. Only a non-null returned bitmap is set here.
		Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(tm.getPhotoPath()), holder.imgIcon, 1, R.drawable.placeholder_team_member));
        if (bitmap != null)
        {
            holder.imgIcon.setImageBitmap(bitmap);
        }
        holder.Name.setText(tm.getFullName());

        // The active user is read on every call and must be non-null, since its team id, email and
        // isMyTeam are used below.
        User user   = GoGoldApplication.instance().getActiveUser();
        // A null member email counts as a different person. For example, when the team ids match
        // and the member's email differs from the user's, the row gets a nudge button; the user's
        // own row gets none.
        if ((team.getRemoteRowId().equals(user.getTeamId())) && (tm.getEmail() == null || !tm.getEmail().equals(user.getEmail())))
        {
            if (tm.getCanNudge())
            {
                //display nudge button
                holder.nudge            = (Button) convertView.findViewById(R.id.list_item_team_member_btnNudge);
                holder.nudge.setVisibility(View.VISIBLE);
                holder.nudge.setEnabled(true);
                holder.nudge.setText(context.getResources().getString(R.string.team_nudge));
                // Setting a new listener replaces any listener left from an earlier binding of
                // this recycled row.
                holder.nudge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The inner task class is created on the Activity instance, so the cast to
                        // TeamScreenActivity throws ClassCastException at click time for any other
                        // activity.
                        TeamScreenActivity.NudgeMemberAsyncTask nudgeTask = ((TeamScreenActivity)context).new NudgeMemberAsyncTask(tm);
                        nudgeTask.execute();

                        // The button is disabled and relabelled right after execute, without
                        // waiting for the task, so the same row cannot be tapped twice.
                        holder.nudge.setEnabled(false);
                        holder.nudge.setText(context.getResources().getString(R.string.team_nudged));
                    }
                });
            }
            else
            {
                //display nudged button
                holder.nudge            = (Button) convertView.findViewById(R.id.list_item_team_member_btnNudge);
                holder.nudge.setVisibility(View.VISIBLE);
                // The listener is cleared so a recycled row cannot start a nudge left over from
                // its earlier binding.
                holder.nudge.setOnClickListener(null);
                holder.nudge.setEnabled(false);
                holder.nudge.setText(context.getResources().getString(R.string.team_nudged));
            }
        }
        else
        {
            //display no buttons
            holder.nudge                = (Button) convertView.findViewById(R.id.list_item_team_member_btnNudge);
            holder.nudge.setVisibility(View.GONE);
        }


        // The parentheses make the three counts add before the empty string is joined. For
        // example, 2, 3 and 1 show a total of 6; without the parentheses they would print as
        // "231".
        if (user.isMyTeam(team))
        {
			holder.bronzePoints.setText(""+tm.getTotalLowLevels());
			holder.silverPoints.setText(""+tm.getTotalMediumLevels());
			holder.goldPoints.setText(""+tm.getTotalHighLevels());
            holder.totalPoints.setText(""+(tm.getTotalLowLevels() + tm.getTotalMediumLevels() + tm.getTotalHighLevels()));
            holder.layoutStates.setVisibility(View.VISIBLE);
        } 
		else
        {
            // For another team, the states layout and the score layout are both hidden.
            holder.layoutStates.setVisibility(View.GONE);
            holder.layoutScore.setVisibility(View.GONE);
        }

        return convertView;
    }

	
	@Override
    public boolean isEnabled(int position)
    {
        // Every position reports itself as enabled, so no row is treated as a separator.
        return true;
    }

}
