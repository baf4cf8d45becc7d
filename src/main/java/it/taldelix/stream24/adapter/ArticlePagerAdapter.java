package it.taldelix.stream24.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, in the list's order.
 */
public final class ArticlePagerAdapter extends FragmentPagerAdapter {

	private final List fragments;

	public ArticlePagerAdapter(final FragmentManager fm, final List fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(final int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
