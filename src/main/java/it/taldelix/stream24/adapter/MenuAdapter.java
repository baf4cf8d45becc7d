/*
 * Expandable list adapter for the side menu, built on the ChannelGroup list handed to it and on
 * the activity's layout inflater. Group rows show each group's name from row_menu_group, and child
 * rows show each channel's name from row_menu_child. The list is held without copying, so changes
 * to it show on the next redraw.
 */
package it.taldelix.stream24.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.activity.MainActivity;
import it.taldelix.stream24.model.ChannelGroup;
import it.taldelix.stream24.model.ChannelItem;

import java.util.ArrayList;

/**
 * Side menu: one group row per category and one child row per channel, in the order of the list
 * given, so positions index that same list.
 */
public final class MenuAdapter extends BaseExpandableListAdapter {

	private final MainActivity activity;
	private final ArrayList<ChannelGroup> groups;

	public MenuAdapter(final MainActivity activity, final ArrayList<ChannelGroup> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// A group whose items list is empty yields 0 children.
		return groups.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return groups.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// Ids follow positions and child ids repeat across groups (the first child of every group
		// is 0), so hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			final View convertView, final ViewGroup parent) {
		View row = convertView;
		// The list view reuses rows, so the name is set on every call, whether the row was
		// inflated or recycled.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.row_menu_group, parent, false);
		}
		((TextView) row.findViewById(R.id.txtGroupName)).setText(groups.get(groupPosition).name);
		return row;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, final View convertView, final ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.row_menu_child, parent, false);
		}
		final ChannelItem item = groups.get(groupPosition).items.get(childPosition);
		((TextView) row.findViewById(R.id.txtChildName)).setText(item.name);
		return row;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Every channel row can be clicked; the click itself is handled by whatever listens on the
		// list.
		return true;
	}
}
