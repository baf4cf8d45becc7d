/*
 * Shows an expandable channel list built in code, with a header layout and an ExpandableListView
 * stacked in one frame. onCreateView builds the views, onViewCreated resolves them through
 * ensureListView and wires the child-click, expand and collapse callbacks, and setListAdapter
 * reveals the list container when the first adapter arrives. Expanding a group collapses the rest,
 * and tapping a child becomes a Subcategory handed to the hosting MainActivity. The posted focus
 * runnable and listView live only as long as the view and are released in onDestroyView.
 */
package it.taldelix.stream24.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import it.taldelix.stream24.R;
import it.taldelix.stream24.model.ChannelGroup;
import it.taldelix.stream24.model.ChannelItem;
import it.taldelix.stream24.model.Subcategory;

import java.util.List;
import java.util.Vector;

public final class ChannelListFragment extends Fragment implements View.OnCreateContextMenuListener,ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupCollapseListener,ExpandableListView.OnGroupExpandListener{

	// Id of the frame that holds the header layout and the list
	private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

	FrameLayout rootFrame;
	FrameLayout contentFrame;
	private final Handler handler = new Handler();
	/**
	 * Posted each time a list view is resolved and removed in onDestroyView, so it never runs
	 * after listView is cleared.
	 */
	private final Runnable focusRunnable = new ListFocusRunnable(this);
	ExpandableListView listView;
	ExpandableListAdapter adapter;
	MainActivity mainActivity;
	ChannelGroup selectedGroup;
	View emptyView;
	LinearLayout elementContainer;
	/**
	 * Changed only by setListShown, which acts only when the requested state differs from this
	 * flag.
	 */
	boolean listShown;
	View listContainer;
	boolean contentReady=false;
	List<ChannelGroup> pendingGroups = new Vector<ChannelGroup>();
	String groupName = "";
	String selectedName = "";
	private final AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

	/**
	 * Resolves the list lazily and caches it in listView; calls before a view exists throw
	 * IllegalStateException. The view from onCreateView is a FrameLayout, so the lookup-by-id
	 * branch is the one taken.
	 */
	private void ensureListView() {
		if (this.listView == null) {
			View root = this.getView();
			if (root == null) {
				throw new IllegalStateException("Content view not yet created");
			}
			if (root instanceof ExpandableListView) {
				this.listView = (ExpandableListView)root;
			}else {
				this.elementContainer = (LinearLayout)root.findViewById(R.id.layelemento);
				// The empty view is looked up only when the layout has no layelemento container.
				if(this.elementContainer==null){
					this.emptyView = root.findViewById(android.R.id.empty);
				}
				// Finds contentFrame through the id set in onCreateView; if absent, setListShown
				// only updates the flag.
				this.listContainer = root.findViewById(INTERNAL_LIST_CONTAINER_ID);
				View rawContentView = root.findViewById(android.R.id.list);
				if (!(rawContentView instanceof ExpandableListView)) {
					if (rawContentView == null) {
						throw new RuntimeException("Your content must have a ExpandableListView whose id attribute is 'android.R.id.list'");
					}else {
						throw new RuntimeException("Content has view with id attribute 'android.R.id.list' that is not a ExpandableListView class");
					}
				}
				this.listView = (ExpandableListView)rawContentView;
				if(this.emptyView!=null){
					this.listView.setEmptyView(this.emptyView);
				}
			}
			// Set to shown first so that setListShown(false, ...) sees a change and hides
			// the list container.
			this.listShown = true;
			this.listView.setOnItemClickListener(itemClickListener);
			if (this.adapter != null) {
				this.setListAdapter(this.adapter);
			}else{
				// listView is already set here, so the ensureListView call inside setListShown
				// returns at once instead of recursing.
				this.setListShown(false, false);
			}
			handler.post(focusRunnable);
		}

	}
	
	
	public static void setListBackground(ListView list){
		// Applies a fixed packed colour int; reached on every item click through
		// ListItemClickListener.
		list.setBackgroundColor(16776960);
	}

	private void setListShown(boolean visible, boolean animate){
		ensureListView();
		if(listShown != visible){
			listShown = visible;
			if(listContainer != null){
				if(visible){
					if(animate){
						listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					}
					listContainer.setVisibility(View.VISIBLE);
				}else{
					if(animate){
						listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
					}
					listContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Needs both a bound adapter and a live listView.
	 */
	public void collapseAllGroups(){
		int count = adapter.getGroupCount();
		for (int position=0; position<count; position++) {
			listView.collapseGroup(position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootFrame = new FrameLayout(this.getActivity());
		this.contentFrame = new FrameLayout(this.getActivity());
		this.contentFrame.setId(INTERNAL_LIST_CONTAINER_ID);
		// With no parent container no view is returned, yet both frames are still created and kept
		// in the fields.
		if (container == null) {
			return null;
		}
		// header layout and list stacked in the content frame
		LinearLayout header = (LinearLayout)inflater.inflate(R.layout.group1, container, false);
		this.contentFrame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		ExpandableListView list = new ExpandableListView(this.getActivity());
		list.setId(android.R.id.list);
		list.setDrawSelectorOnTop(false);
		list.setGroupIndicator(null);
		this.contentFrame.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.rootFrame.addView(this.contentFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		this.rootFrame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		return this.rootFrame;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.ensureListView();
		View emptyView = this.getView().findViewById(android.R.id.empty);
		this.listView = (ExpandableListView)this.getView().findViewById(android.R.id.list);
		if(this.listView == null) {
			throw new RuntimeException("Your content must have a ExpandableListView whose id attribute is 'android.R.id.list'");
		}else{
			if(emptyView != null){
				this.listView.setEmptyView(emptyView);
			}
			this.listView.setOnChildClickListener(this);
			this.listView.setOnGroupExpandListener(this);
			this.listView.setOnGroupCollapseListener(this);
			// contentReady is false on the first view creation, so nothing is bound here; when the
			// view is recreated, the adapter kept from before is bound to the new list.
			if(this.contentReady) {
				this.setListAdapter(this.adapter);
			}
			this.contentReady = true;
		}
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		// Remembering whether an adapter existed makes the list appear only for the first adapter;
		// replacing one keeps the current visibility.
		boolean hadAdapter = this.adapter != null;
		this.adapter = adapter;
		if(this.listView != null) {
			this.listView.setAdapter(adapter);
			if(!listShown && !hadAdapter) {
				// Animates only when the view is attached to a window, shown by a non-null window
				// token.
				setListShown(true, getView().getWindowToken() != null);
			}
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,ContextMenu.ContextMenuInfo menuInfo) {
	}


	@Override
	public boolean onChildClick(ExpandableListView parent, View clickedView,int groupPosition,int childPosition, long id) {
		MainActivity ll = (MainActivity) getActivity();
		// Group and child positions index directly into the activity's categories and each group's
		// items, so both must follow the adapter's order.
		ChannelGroup vl = ll.getCategories().get(groupPosition);
		ChannelItem vv = vl.items.get(childPosition);
		Subcategory vs=new Subcategory();
		// Parsing then re-formatting normalises the id, e.g. "007" becomes "7"; a non-numeric id
		// throws NumberFormatException.
		vs.id=""+Integer.parseInt(vv.id);
		vs.name=vv.name;
		vs.section=""+vl.name.toLowerCase();
		ll.showSelectedItem(vs);
		parent.collapseGroup(groupPosition);
		return false;
	}


	@Override
	public void onGroupCollapse(int index) {
	}


	@Override
	public void onGroupExpand(int index) {
		// Collapses every group except the one just expanded, so at most one stays open: expanding
		// 2 of 4 collapses 0, 1 and 3.
		try{
		int len = adapter.getGroupCount();
		for (int i=0; i<len; i++) {
			if (i != index) {
				listView.collapseGroup(i);
			}
		}
		// The selected group is recorded only when the first group expands.
		if(index==0) {
			mainActivity = (MainActivity) getActivity();
			selectedGroup = mainActivity.getCategories().get(index);
		}
		}catch(Exception e) {

		}
	}

	@Override
	public void onDestroyView() {
		// Cancels a pending focus post before the list reference is dropped; the next view
		// resolves the list again.
		this.handler.removeCallbacks(this.focusRunnable);
		this.listView = null;
		super.onDestroyView();
	}
}
