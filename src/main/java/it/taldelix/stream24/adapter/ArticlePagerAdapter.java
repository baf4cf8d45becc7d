/*
 * Pager adapter that serves pages straight from the fragment list it is given, without copying it,
 * so page count and order follow that list.
 */
package it.taldelix.stream24.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in the list's order. A state adapter finds no page by the
 * pager's id, so a new pager under the same id (another section, another overlay) shows its own.
 */
public final class ArticlePagerAdapter extends FragmentStatePagerAdapter {

	private final List fragments;

	public ArticlePagerAdapter(final FragmentManager fm, final List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		// The list is raw, so each entry must be a Fragment or this cast fails.
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
