/*
 * Posted by ChannelListFragment after resolving its list, telling that list a focusable view is
 * available.
 */
package it.taldelix.stream24.activity;

final class ListFocusRunnable
  implements Runnable
{

	final ChannelListFragment fragment;

   ListFocusRunnable(final ChannelListFragment listfragment) {
      fragment = listfragment;
   }

   @Override
   public final void run() {
         fragment.listView.focusableViewAvailable(fragment.listView);
   }
}
