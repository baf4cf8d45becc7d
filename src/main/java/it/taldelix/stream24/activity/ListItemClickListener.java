/*
 * Item click listener given to each ChannelListFragment list; every click recolours the clicked
 * list through the fragment's static helper, ignoring position and id.
 */
package it.taldelix.stream24.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ListItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{

	final ChannelListFragment fragment;

	ListItemClickListener(final ChannelListFragment listfragment) {
		fragment = listfragment;
	}

	@Override
	public final void onItemClick(final AdapterView adapterview, final View view, final int i, final long l) {
		ChannelListFragment.setListBackground((ListView)adapterview);
	}
}
