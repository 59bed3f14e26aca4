/*
 * Feeds an ExpandableListView from a SparseArray of Group objects, treating each list position as
 * the array key. Every method looks up the Group at the given position and reads its string for
 * the header or its children list for the rows below it. Row views are reused when the list hands
 * one back and are inflated from platform layouts otherwise, and textView sets only the text1
 * view.
 */
package com.wordpress.fenlebex.dhokla;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Shows MainActivity's groups: each Group's string as a header and its children below it. The
 * groups are keyed by position, so position n is groups.get(n), as in onChildClick.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Keys must run 0 to size()-1 with no gaps, because getGroupCount uses size() while every
	 * lookup uses the position as a key.
	 */
	private final SparseArray<Group> groups;
	/**
	 * Used only to reach the layout inflater when no row can be reused.
	 */
	private final Activity activity;

	public ExpandableListAdapter(Activity act, SparseArray<Group> groups)
	{
		this.activity = act;
		this.groups = groups;
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Ids are plain positions, so they change whenever groups are added or removed, which is
		// why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// A child id is unique only within its group: the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Group headers use the platform expandable item layout, whose text view has the id text1.
		return textView(android.R.layout.simple_expandable_list_item_1, convertView, parent,
				groups.get(groupPosition).string);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		return textView(android.R.layout.simple_list_item_1, convertView, parent,
				groups.get(groupPosition).children.get(childPosition));
	}

	// Children are selectable, so a tap reaches onChildClick.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	private View textView(int layout, View convertView, ViewGroup parent, String text)
	{
		// The list passes a recycled row in convertView when it has one, and that row is only
		// retexted, so both layouts must provide text1.
		if (convertView == null)
		{
			// Inflated against the parent for its layout params, but not attached, because the
			// list adds the row itself.
			convertView = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
