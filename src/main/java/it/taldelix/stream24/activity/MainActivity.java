/*
 * Hosts the main screen: it builds a side sliding menu from the category list passed in the
 * launching Intent's "DATA" extra, and swaps a new GestioneFragmentActivity into the main frame
 * for each section. The chosen section is stored in TaldelixApplication static fields and saved
 * under "funzione" in the "MyPrefsFile" preferences, so a later onCreate can restore it. onCreate
 * must run first, because it sets categoryList and slidingMenu, which the other methods read. The
 * static dialog helpers take the activity and switch panels inside one settings dialog (category
 * table, subcategory checkboxes, information panel) with slide animations. Each switch rewires the
 * dialog's single close button.
 */
package it.taldelix.stream24.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.content.pm.ActivityInfo;
import android.view.Window;

import com.slidingmenu.lib.SlidingMenu;

import it.taldelix.stream24.R;
import it.taldelix.stream24.adapter.MenuAdapter;
import it.taldelix.stream24.application.TaldelixApplication;
import it.taldelix.stream24.model.Category;
import it.taldelix.stream24.model.ChannelGroup;
import it.taldelix.stream24.model.ChannelItem;
import it.taldelix.stream24.model.Subcategory;
import it.taldelix.stream24.util.DetailViewHolder;
import it.taldelix.stream24.util.TrackingUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MainActivity
  extends FragmentActivity
  implements View.OnClickListener
{
  /**
   * Created in onCreate. onBackPressed, onClick, onConfigurationChanged and showSelectedItem all
   * dereference it, so they rely on onCreate having run.
   */
  SlidingMenu slidingMenu;
  /**
   * List fragment placed in R.id.menu_frame. Its adapter is a MenuAdapter over categories.
   */
  ChannelListFragment menuFragment;
  /**
   * Maps a category name to its ChannelGroup so onCreate can find a group it already made.
   * Categories that share a name therefore end up in one group.
   */
  private LinkedHashMap categoryMap = new LinkedHashMap();
  /**
   * Groups in the order their names were first met in categoryList. The same list object is handed
   * to MenuAdapter and returned by getCategories.
   */
  private ArrayList categories = new ArrayList();
  /**
   * Set only by showDefaultSection. The other section methods leave it unchanged.
   */
  private GestioneFragmentActivity defaultFragment;
  /**
   * Points to whichever fragment a show method last put into R.id.mainfragment.
   */
  GestioneFragmentActivity currentFragment;
  // Flags used while the channel checkboxes are filled, so the change listeners can ignore programmatic changes
  boolean allChannelsChecked = true;
  boolean boxListenerEnabled = true;
  boolean itemListenerEnabled = true;
  
  /**
   * Fills the settings table with one tappable row per entry of TaldelixApplication.categoryList.
   * Tapping a row opens that category's checkboxes through ChannelSettingsShowClickListener. The
   * method also styles the dialog's close button and title. An empty categoryList leaves the table
   * empty.
   */
  private void populateSettingsCategories(Dialog paramDialog, TableLayout paramTableLayout)
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService("layout_inflater");
    
    Button localButton = (Button)paramDialog.findViewById(R.id.buttonCloseDettaglio);
    localButton.setTypeface(TaldelixApplication.headTypeface);
    if (TaldelixApplication.deviceType == "TABLET") {
      localButton.setTextSize(TaldelixApplication.fontSizeXSmall);
    } else {
      localButton.setTextSize(TaldelixApplication.fontSizeMedium);
    }
    // The button width is 24% of popupWidth and the height is that width divided by 2.6, so a
    // popupWidth of 600 gives a 144 by 55 button.
    localButton.getLayoutParams().width = ((int)(TaldelixApplication.popupWidth * 0.24D));
    localButton.getLayoutParams().height = ((int)(localButton.getLayoutParams().width / 2.6D));
    // While the category table is showing, the close button is handled by FirstTimeClickListener.
    // The sub-panels replace this listener and set it back when they close.
    localButton.setOnClickListener(new FirstTimeClickListener(this, paramDialog));
    
    TextView localTextView1 = (TextView)paramDialog.findViewById(R.id.txtImpostazioni);
    localTextView1.setTypeface(TaldelixApplication.headTypeface);
    // This branch runs after the one above, so the button text size it sets is the one that stays:
    // XSmall on "SMART", Medium otherwise.
    if (TaldelixApplication.deviceType == "SMART")
    {
      localTextView1.setTextSize(TaldelixApplication.fontSizeLarge);
      localButton.setTextSize(TaldelixApplication.fontSizeXSmall);
    }
    else
    {
      localTextView1.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localButton.setTextSize(TaldelixApplication.fontSizeMedium);
    }
    boolean isFirstRow = true;
    int i = 0;
    for (Category localCategory : (ArrayList<Category>)TaldelixApplication.categoryList)
    {
      LinearLayout localLinearLayout = (LinearLayout)localLayoutInflater.inflate(R.layout.row_impostazioni, null);
      // TableRow.LayoutParams(int) takes a column index, so each inflated row is placed in column
      // 1 of its TableRow.
      localLinearLayout.setLayoutParams(new TableRow.LayoutParams(1));
      // Only the first row gets the selectortop background. The flag is cleared at the end of each
      // pass.
      if (isFirstRow) {
        localLinearLayout.setBackgroundResource(R.drawable.selectortop);
      }
      // The last row hides its divider line. With a single category, the same row is both first
      // and last and gets both treatments.
      if (i == TaldelixApplication.categoryList.size() - 1) {
        localLinearLayout.findViewById(R.id.view_line).setVisibility(View.GONE);
      }
      localLinearLayout.setOnClickListener(new ChannelSettingsShowClickListener(this, paramDialog, localCategory));
      
      TextView localTextView2 = (TextView)localLinearLayout.findViewById(R.id.txtTitle);
      localTextView2.setText(localCategory.name);
      localTextView2.setTypeface(TaldelixApplication.headTypeface);
      if (TaldelixApplication.deviceType == "SMART") {
        localTextView2.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      } else {
        localTextView2.setTextSize(TaldelixApplication.fontSizeMedium);
      }
      TableRow localTableRow = new TableRow(this);
      localTableRow.addView(localLinearLayout);
      paramTableLayout.addView(localTableRow);
      isFirstRow = false;i++;
    }
  }
  
  // Slides the information panel out and restores the settings title and close button
  static void hideInformationDetail(MainActivity paramActivity, Dialog paramDialog)
  {
    LinearLayout localLinearLayout = (LinearLayout)paramDialog.findViewById(R.id.layoutDettaglioInformazioni);
    Animation localAnimation = AnimationUtils.loadAnimation(paramActivity.getApplicationContext(), R.anim.slide_out);
    // The panel is only animated out here. AnimationEndHideListener is handed the panel and the
    // dialog for when the animation finishes, while the title and button below change at once.
    localAnimation.setAnimationListener(new AnimationEndHideListener(paramActivity, paramDialog, localLinearLayout));
    localLinearLayout.startAnimation(localAnimation);
    
    ((TextView)paramDialog.findViewById(R.id.txtImpostazioni)).setText(paramActivity.getString(R.string.impostazioni));
    Button localButton = (Button)paramDialog.findViewById(R.id.buttonCloseDettaglio);
    localButton.setBackgroundResource(R.drawable.button_gray);
    localButton.setText(paramActivity.getString(R.string.chiudi));
    // Puts the close button back on FirstTimeClickListener, the handler it has while the category
    // table is showing.
    localButton.setOnClickListener(new FirstTimeClickListener(paramActivity, paramDialog));
  }
  
  // Shows the checkbox list of the subcategories of a category inside the settings dialog
  static void showChannelSettings(MainActivity paramActivity, Dialog paramDialog, Category paramCategory)
  {
    // Hides the category list and shows the second scroll view, scrolled back to the top so the
    // offset left by a category shown earlier does not carry over.
    ScrollView localScrollView = (ScrollView)paramDialog.findViewById(R.id.scrollView2);
    ((ScrollView)paramDialog.findViewById(R.id.scrollView1)).setVisibility(View.GONE);
    localScrollView.setVisibility(View.VISIBLE);
    localScrollView.scrollTo(0, 0);
    // Starts as true and is cleared by any subcategory missing from preferredItems. For example,
    // with three subcategories of which two are preferred, it ends false and the select-all box is
    // shown unchecked.
    paramActivity.allChannelsChecked = true;
    
    TableLayout localTableLayout = (TableLayout)paramDialog.findViewById(R.id.tableCanali);
    // Clears the rows of any category shown earlier; otherwise each visit would append another
    // full set.
    localTableLayout.removeAllViews();
    LayoutInflater localLayoutInflater = (LayoutInflater)paramActivity.getSystemService("layout_inflater");
    
    LinearLayout localBottomLayout = (LinearLayout)paramDialog.findViewById(R.id.layoutBottomCheck);
    TextView localTitleView = (TextView)localBottomLayout.findViewById(R.id.txtTitle);
    localTitleView.setTypeface(TaldelixApplication.headTypeface);
    if (TaldelixApplication.deviceType == "TABLET") {
      localTitleView.setTextSize(TaldelixApplication.fontSizeMedium);
    } else {
      localTitleView.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    }
    CheckBox localAllCheckBox = (CheckBox)localBottomLayout.findViewById(R.id.chkCanale);
    int i = 0;
    for (Subcategory localSubcategory : paramCategory.subcategories)
    {
      LinearLayout localRowLayout = (LinearLayout)localLayoutInflater.inflate(R.layout.row_impostazioni_checkbox, null);
      localRowLayout.setLayoutParams(new TableRow.LayoutParams(1));
      // Only the last subcategory row hides its divider.
      if (i == paramCategory.subcategories.size() - 1) {
        localRowLayout.findViewById(R.id.view_line).setVisibility(View.GONE);
      }
      CheckBox localCheckBox = (CheckBox)localRowLayout.findViewById(R.id.chkCanale);
      if (TaldelixApplication.preferredItems.contains(localSubcategory))
      {
        paramActivity.itemListenerEnabled = false;
        localCheckBox.setChecked(true);
        paramActivity.itemListenerEnabled = true;
      }
      else
      {
        paramActivity.allChannelsChecked = false;
        paramActivity.boxListenerEnabled = false;
        paramActivity.itemListenerEnabled = false;
        localCheckBox.setChecked(false);
        paramActivity.itemListenerEnabled = true;
      }
      // The listener receives the subcategory, the shared select-all box and the category, so a
      // change in one row can affect the box for the whole category.
      localCheckBox.setOnCheckedChangeListener(new SubcategoryCheckListener(paramActivity, localSubcategory, localAllCheckBox, paramCategory));
      
      TextView localRowTitle = (TextView)localRowLayout.findViewById(R.id.txtTitle);
      localRowTitle.setText(localSubcategory.name);
      localRowTitle.setTypeface(TaldelixApplication.headTypeface);
      if (TaldelixApplication.deviceType == "TABLET") {
        localRowTitle.setTextSize(TaldelixApplication.fontSizeMedium);
      } else {
        localRowTitle.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      }
      TableRow localTableRow = new TableRow(paramActivity);
      localTableRow.addView(localRowLayout);
      localTableLayout.addView(localTableRow);
      i++;
    }
    // The select-all state is written with boxListenerEnabled false and before the new
    // SelectAllCheckListener is attached. Any listener left from a previously shown category sees
    // the change with the flag off.
    paramActivity.boxListenerEnabled = false;
    localAllCheckBox.setChecked(paramActivity.allChannelsChecked);
    localAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener(paramActivity, paramCategory, localTableLayout));
    paramActivity.boxListenerEnabled = true;
    
    localScrollView.startAnimation(AnimationUtils.loadAnimation(paramActivity.getApplicationContext(), R.anim.slide_in));
    ((TextView)paramDialog.findViewById(R.id.txtImpostazioni)).setText(paramCategory.name);
    Button localButton = (Button)paramDialog.findViewById(R.id.buttonCloseDettaglio);
    // Turns the close button into a back button for as long as this panel is showing.
    localButton.setBackgroundResource(R.drawable.indietro_impostazioni);
    localButton.setText(paramActivity.getString(R.string.indietro));
    localButton.setOnClickListener(new ChannelSettingsBackClickListener(paramActivity, paramDialog));
  }
  
  /**
   * Static bridge that lets other classes call the private setSearchMode with the activity passed
   * in.
   */
  static void applySearchMode(MainActivity paramActivity, boolean paramBoolean, String paramString)
  {
    paramActivity.setSearchMode(paramBoolean, paramString);
  }
  
  /**
   * With true, it shows the big search bar and the close button (now wired to
   * SearchExitClickListener) and hides the menu button and logo. With false, it reverses this. In
   * both cases the big search field's text is set to paramString, so callers that pass "" clear
   * it.
   */
  private void setSearchMode(boolean paramBoolean, String paramString)
  {
    if (paramBoolean)
    {
      // Only tablets have the small search layout, so only they hide it when the big bar opens.
      if (TaldelixApplication.deviceType == "TABLET") {
        findViewById(R.id.layoutSearch).setVisibility(View.INVISIBLE);
      }
      findViewById(R.id.buttonShowMenu).setVisibility(View.INVISIBLE);
      findViewById(R.id.buttonCloseDettaglio).setVisibility(View.VISIBLE);
      findViewById(R.id.buttonCloseDettaglio).setOnClickListener(new SearchExitClickListener(this));
      findViewById(R.id.layoutSearchBig).setVisibility(View.VISIBLE);
      findViewById(R.id.image_logo).setVisibility(View.GONE);
    }
    else
    {
      findViewById(R.id.buttonCloseDettaglio).setVisibility(View.INVISIBLE);
      // Leaving search mode removes the exit listener, so the hidden close button no longer
      // reacts.
      findViewById(R.id.buttonCloseDettaglio).setOnClickListener(null);
      findViewById(R.id.buttonShowMenu).setVisibility(View.VISIBLE);
      // On tablets the big bar becomes INVISIBLE and keeps its space, and the small search
      // returns. On other devices it becomes GONE.
      if (TaldelixApplication.deviceType == "TABLET")
      {
        findViewById(R.id.layoutSearchBig).setVisibility(View.INVISIBLE);
        findViewById(R.id.layoutSearch).setVisibility(View.VISIBLE);
      }
      else
      {
        findViewById(R.id.layoutSearchBig).setVisibility(View.GONE);
      }
      findViewById(R.id.image_logo).setVisibility(View.VISIBLE);
    }
    ((EditText)findViewById(R.id.searchViewBig)).setText(paramString);
  }
  
  /**
   * Returns false at the first subcategory not found in preferredItems, and true if every one is
   * found. A category with no subcategories returns true.
   */
  static boolean areAllSubcategoriesSelected(Category paramCategory)
  {
    for (Subcategory localSubcategory : paramCategory.subcategories)
    {
      if (!TaldelixApplication.preferredItems.contains(localSubcategory)) {
        return false;
      }
    }
    return true;
  }
  
  // Slides the subcategory list out and restores the settings title and close button
  static void hideChannelSettings(MainActivity paramActivity, Dialog paramDialog)
  {
    ScrollView localScrollView = (ScrollView)paramDialog.findViewById(R.id.scrollView2);
    Animation localAnimation = AnimationUtils.loadAnimation(paramActivity.getApplicationContext(), R.anim.slide_out);
    // ChannelSettingsHideAnimationListener is given the scroll view and the dialog for the end of
    // the slide-out, while the title and button change at once below.
    localAnimation.setAnimationListener(new ChannelSettingsHideAnimationListener(paramActivity, paramDialog, localScrollView));
    localScrollView.startAnimation(localAnimation);
    
    ((TextView)paramDialog.findViewById(R.id.txtImpostazioni)).setText(paramActivity.getString(R.string.impostazioni));
    Button localButton = (Button)paramDialog.findViewById(R.id.buttonCloseDettaglio);
    localButton.setBackgroundResource(R.drawable.button_gray);
    localButton.setText(paramActivity.getString(R.string.chiudi));
    // Unlike hideInformationDetail, the restored close button is wired to
    // ChannelSettingsCloseClickListener here, not FirstTimeClickListener.
    localButton.setOnClickListener(new ChannelSettingsCloseClickListener(paramActivity, paramDialog));
  }
  
  // Shows the information panel inside the settings dialog
  static void showInformationDetail(MainActivity paramActivity, Dialog paramDialog)
  {
    // The panel is made visible before its slide-in starts. Both scroll views become GONE, so only
    // the information panel is left in the body.
    LinearLayout localLinearLayout = (LinearLayout)paramDialog.findViewById(R.id.layoutDettaglioInformazioni);
    TextView localTextView1 = (TextView)paramDialog.findViewById(R.id.txtDettaglioInformazioni);
    TextView localTextView2 = (TextView)paramDialog.findViewById(R.id.txtDettaglioInformazioni2);
    TextView localTextView3 = (TextView)paramDialog.findViewById(R.id.txtDettaglioInformazioni3);
    localLinearLayout.setVisibility(View.VISIBLE);
    localTextView1.setTypeface(TaldelixApplication.textTypeface);
    localTextView1.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    localTextView2.setTypeface(TaldelixApplication.textTypeface);
    localTextView2.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    localTextView3.setTypeface(TaldelixApplication.textTypeface);
    localTextView3.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    ((ScrollView)paramDialog.findViewById(R.id.scrollView1)).setVisibility(View.GONE);
    ((ScrollView)paramDialog.findViewById(R.id.scrollView2)).setVisibility(View.GONE);
    localLinearLayout.startAnimation(AnimationUtils.loadAnimation(paramActivity.getApplicationContext(), R.anim.slide_in));
    
    ((TextView)paramDialog.findViewById(R.id.txtImpostazioni)).setText("Informazioni");
    Button localButton = (Button)paramDialog.findViewById(R.id.buttonCloseDettaglio);
    localButton.setBackgroundResource(R.drawable.indietro_impostazioni);
    localButton.setText(paramActivity.getString(R.string.indietro));
    // The back button is wired to InfoBackClickListener for as long as the information panel is
    // showing.
    localButton.setOnClickListener(new InfoBackClickListener(paramActivity, paramDialog));
  }
  
  /**
   * Reads the display size in pixels into the static TaldelixApplication fields, then derives dp
   * as pixels divided by density. For example, 1080 px at density 3.0 gives 360 dp. The offset
   * formulas in onCreate and onConfigurationChanged read widthDp.
   */
  private void updateScreenMetrics()
  {
    WindowManager localWindowManager = (WindowManager)getSystemService("window");
    Display localDisplay = localWindowManager.getDefaultDisplay();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    
    localDisplay.getMetrics(localDisplayMetrics);
    
    TaldelixApplication.screenWidth = localDisplayMetrics.widthPixels;
    TaldelixApplication.screenHeight = localDisplayMetrics.heightPixels;
    
    // Density comes from the resources' metrics, while the pixel sizes come from the default
    // display's metrics.
    TaldelixApplication.density = getResources().getDisplayMetrics().density;
    TaldelixApplication.heightDp = (localDisplayMetrics.heightPixels / TaldelixApplication.density);
    TaldelixApplication.widthDp = (localDisplayMetrics.widthPixels / TaldelixApplication.density);
  }
  
  /**
   * Same sequence as the other section methods: leave search mode, record the section, save it,
   * then replace the main fragment. The new fragment receives no arguments, so pendingSection must
   * be set before the transaction commits.
   */
  final void showFavorites()
  {
    setSearchMode(false, "");
    TaldelixApplication.savedFunction = TaldelixApplication.favouritesSection;
    TaldelixApplication.pendingSection = TaldelixApplication.favouritesSection;
    
    SharedPreferences.Editor localEditor = getSharedPreferences("MyPrefsFile", 
      Context.MODE_PRIVATE).edit();
    localEditor.putString("funzione", TaldelixApplication.savedFunction);
    // commit() writes the preference synchronously, so "funzione" is saved before the fragment
    // swap starts.
    localEditor.commit();
    

    currentFragment = new GestioneFragmentActivity();
    getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, currentFragment).commit();
  }
  
  /**
   * Identical to showFavorites except for the section value, so changes to that sequence belong in
   * all the section methods.
   */
  final void showPlaylist()
  {
    setSearchMode(false, "");
    TaldelixApplication.savedFunction = TaldelixApplication.playlistSection;
    TaldelixApplication.pendingSection = TaldelixApplication.playlistSection;
    
    SharedPreferences.Editor localEditor = getSharedPreferences("MyPrefsFile", 
      Context.MODE_PRIVATE).edit();
    localEditor.putString("funzione", TaldelixApplication.savedFunction);
    localEditor.commit();
    

    currentFragment = new GestioneFragmentActivity();
    getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, currentFragment).commit();
  }
  
  /**
   * Identical to showFavorites except that it records mostViewedSection.
   */
  final void showMostViewed()
  {
    setSearchMode(false, "");
    TaldelixApplication.savedFunction = TaldelixApplication.mostViewedSection;
    TaldelixApplication.pendingSection = TaldelixApplication.mostViewedSection;
    
    SharedPreferences.Editor localEditor = getSharedPreferences("MyPrefsFile", 
      Context.MODE_PRIVATE).edit();
    localEditor.putString("funzione", TaldelixApplication.savedFunction);
    localEditor.commit();
    

    currentFragment = new GestioneFragmentActivity();
    getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, currentFragment).commit();
  }
  
  /**
   * Builds a new dialog on every call, sized popupWidth by popupHeight. It reports the page as
   * "impostazioni", wires the information row to InfoShowClickListener and fills the category
   * table before showing the dialog.
   */
  final void showSettingsDialog()
  {
    TrackingUtil.trackPage("impostazioni");
    
    Dialog localDialog = new Dialog(this, R.style.ThemeWithCorners);
    // requestWindowFeature has to be called before setContentView, otherwise Android throws.
    localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    localDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    localDialog.setContentView(R.layout.popup_impostazioni);
    localDialog.getWindow().setLayout(TaldelixApplication.popupWidth, TaldelixApplication.popupHeight);
    
    LinearLayout localLinearLayout = (LinearLayout)localDialog.findViewById(R.id.layoutBottom);
    ((LinearLayout)localDialog.findViewById(R.id.single_row_root)).setOnClickListener(new InfoShowClickListener(this, localDialog));
    
    TextView localTextView1 = (TextView)localLinearLayout.findViewById(R.id.txtTitle);
    localTextView1.setTypeface(TaldelixApplication.headTypeface);
    
    // The category rows are built before show(), so the dialog opens already filled.
    populateSettingsCategories(localDialog, (TableLayout)localDialog.findViewById(R.id.tableCategorie));
    
    TextView localTextView2 = 
      (TextView)localDialog.findViewById(R.id.txtPersonalizza);
    localTextView2.setTypeface(TaldelixApplication.headTypeface);
    TextView localTextView3 = 
      (TextView)localDialog.findViewById(R.id.txtInformazioni);
    localTextView3.setTypeface(TaldelixApplication.headTypeface);
    if (TaldelixApplication.deviceType == "SMART")
    {
      localTextView1.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localTextView2.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localTextView3.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    }
    else
    {
      localTextView1.setTextSize(TaldelixApplication.fontSizeMedium);
      localTextView2.setTextSize(TaldelixApplication.fontSizeXSmall);
      localTextView3.setTextSize(TaldelixApplication.fontSizeXSmall);
    }
    localDialog.show();
  }
  
  /**
   * Records channelSection and the chosen subcategory, closes the sliding menu, and then loads a
   * new main fragment. Unlike the other section methods, it does not call setSearchMode.
   * selectedItem is set before the fragment is created.
   */
  public final void showSelectedItem(Subcategory paramSubcategory)
  {
    TaldelixApplication.savedFunction = TaldelixApplication.channelSection;
    TaldelixApplication.pendingSection = TaldelixApplication.channelSection;
    
    SharedPreferences.Editor localEditor = getSharedPreferences("MyPrefsFile", 
      Context.MODE_PRIVATE).edit();
    localEditor.putString("funzione", TaldelixApplication.savedFunction);
    localEditor.commit();
    
    TaldelixApplication.selectedItem = paramSubcategory;
    
    slidingMenu.showContent();
    

    currentFragment = new GestioneFragmentActivity();
    getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, currentFragment).commit();
  }
  
  /**
   * Returns the field itself, so changes made by the caller affect the list MenuAdapter shows.
   */
  public final ArrayList<ChannelGroup> getCategories()
  {
    return categories;
  }
  
  /**
   * Like the other section methods, but the new fragment is also kept in defaultFragment.
   * setSearchMode is not called here.
   */
  public final void showDefaultSection()
  {
    TaldelixApplication.savedFunction = TaldelixApplication.homeSection;
    TaldelixApplication.pendingSection = TaldelixApplication.homeSection;
    
    SharedPreferences.Editor localEditor = getSharedPreferences("MyPrefsFile", 
      Context.MODE_PRIVATE).edit();
    localEditor.putString("funzione", TaldelixApplication.savedFunction);
    localEditor.commit();
    

    currentFragment = (this.defaultFragment = new GestioneFragmentActivity());
    getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, this.defaultFragment).commit();
  }
  
  /**
   * Any back press first clears IS_FIRST_TIME, so the next onCreate restores a section instead of
   * opening the settings dialog. Then, in order: a visible detail overlay is removed; otherwise an
   * open menu is closed; otherwise the default back handling runs.
   */
  @Override
  public void onBackPressed()
  {
    View localDetailView = null;
    
    SharedPreferences localSharedPreferences = 
      getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    if (localSharedPreferences.getBoolean("IS_FIRST_TIME", true))
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      localEditor.putBoolean("IS_FIRST_TIME", false);
      localEditor.commit();
    }
    if (TaldelixApplication.detailVisible)
    {
      FrameLayout localRootLayout = (FrameLayout)findViewById(R.id.rootLayout);
      DetailViewHolder localViewHolder = DetailViewHolder.getInstance();
      if (localViewHolder.getView() != null) {
        localDetailView = localViewHolder.getView();
      } else {
        localDetailView = null;
      }
      // If detailVisible is true but the root layout or the held view is null, nothing is removed
      // and the flag stays true. The press is consumed without closing anything.
      if ((localRootLayout != null) && (localDetailView != null))
      {
        TaldelixApplication.detailVisible = false;
        localRootLayout.removeView(localDetailView);
        // On "SMART" devices the screen is locked to portrait again when the detail view closes.
        if (TaldelixApplication.deviceType == "SMART") {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    }
    else if (slidingMenu.isMenuShowing())
    {
      slidingMenu.showContent();
    }
    else
    {
      super.onBackPressed();
    }
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Only buttonShowMenu is handled; clicks from other views are ignored.
    switch (paramView.getId())
    {
    case R.id.buttonShowMenu: 
      if (!slidingMenu.isMenuShowing()) {
        slidingMenu.showMenu();
      }
      // The button is disabled even when the menu is already open. A ViewEnableRunnable holding
      // the view is posted 500 ms later on a Handler bound to this thread.
      paramView.setEnabled(false);
      Handler localHandler = new Handler();
      Runnable localRunnable = new ViewEnableRunnable(this, paramView);
      localHandler.postDelayed(localRunnable, 500L);
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    
    // Metrics are refreshed first because the offset below is derived from widthDp.
    updateScreenMetrics();
    int i;
    // Same formula as in onCreate, so the two must change together. For example, widthDp 400 on
    // "SMART" portrait with menuWidthPercentSmart 80 gives (100 - 80) * 4 = 80. Landscape uses
    // menuWidthPercentLandscape on every device type.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      i = (int)(TaldelixApplication.widthDp / 100.0F * (100 - TaldelixApplication.menuWidthPercentLandscape));
    } else if (TaldelixApplication.deviceType == "TABLET") {
      i = (int)((100 - TaldelixApplication.menuWidthPercentTablet) * (TaldelixApplication.widthDp / 100.0F));
    } else {
      i = (int)((100 - TaldelixApplication.menuWidthPercentSmart) * (TaldelixApplication.widthDp / 100.0F));
    }
    slidingMenu.setBehindOffset(i);
    slidingMenu.requestLayout();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // The image loader is attached to this activity's fragment manager before any content is set.
    TaldelixApplication.imageLoader.attach(getSupportFragmentManager(), 
      TaldelixApplication.diskCache);
    if (TaldelixApplication.deviceType == "TABLET")
    {
      setContentView(R.layout.activity_main);
      // If the stored sizes disagree with the current orientation (for example, landscape but
      // screenWidth < screenHeight), the metrics are read again before they are used. Phones skip
      // this because they are locked to portrait below.
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        if (TaldelixApplication.screenWidth < TaldelixApplication.screenHeight) {
          updateScreenMetrics();
        }
      }
      else if (TaldelixApplication.screenHeight < TaldelixApplication.screenWidth) {
        updateScreenMetrics();
      }
    }
    else
    {
      setContentView(R.layout.activity_main_smart);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    TrackingUtil.initAnalytics(this);
    
    // Requires the launching Intent to carry extras with a serializable list under "DATA". Every
    // later step that walks categories reads this list.
    TaldelixApplication.categoryList = 
      ((ArrayList)getIntent().getExtras().getSerializable("DATA"));
    
    ImageView localMenuButton = 
      (ImageView)findViewById(R.id.buttonShowMenu);
    localMenuButton.setOnClickListener(this);
    
    slidingMenu = new SlidingMenu(this);
    // With TOUCHMODE_NONE the menu cannot be swiped open over the content. It opens through
    // buttonShowMenu.
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    int i;
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      i = (int)(TaldelixApplication.widthDp / 100.0F * (100 - TaldelixApplication.menuWidthPercentLandscape));
    } else if (TaldelixApplication.deviceType == "TABLET") {
      i = (int)((100 - TaldelixApplication.menuWidthPercentTablet) * (TaldelixApplication.widthDp / 100.0F));
    } else {
      i = (int)((100 - TaldelixApplication.menuWidthPercentSmart) * (TaldelixApplication.widthDp / 100.0F));
    }
    slidingMenu.setBehindOffset(i);
    
    // The menu is attached to the activity before its layout is set, and the menu items below are
    // looked up inside that layout.
    slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    slidingMenu.setMenu(R.layout.slidingmenulayout);
    
    LinearLayout localHomeItem = 
      (LinearLayout)slidingMenu.findViewById(R.id.layhomemedia24);
    LinearLayout localSettingsItem = (LinearLayout)slidingMenu
      .findViewById(R.id.laybtndxhomemedia24);
    LinearLayout localFavouritesItem = 
      (LinearLayout)slidingMenu.findViewById(R.id.laypreferiti);
    LinearLayout localPlaylistItem = 
      (LinearLayout)slidingMenu.findViewById(R.id.layplaylist);
    LinearLayout localMostViewedItem = 
      (LinearLayout)slidingMenu.findViewById(R.id.laypiuvisti);
    
    TextView localPlaylistText = (TextView)slidingMenu
      .findViewById(R.id.testoplaylist);
    TextView localHomeText = (TextView)slidingMenu
      .findViewById(R.id.testohomemedia24);
    TextView localFavouritesText = (TextView)slidingMenu
      .findViewById(R.id.testopreferiti);
    TextView localMostViewedText = (TextView)slidingMenu
      .findViewById(R.id.testopiuvisti);
    if (TaldelixApplication.deviceType == "TABLET")
    {
      localPlaylistText.setTextSize(TaldelixApplication.fontSizeMedium);
      localHomeText.setTextSize(TaldelixApplication.fontSizeMedium);
      localFavouritesText.setTextSize(TaldelixApplication.fontSizeMedium);
      localMostViewedText.setTextSize(TaldelixApplication.fontSizeMedium);
    }
    else
    {
      localPlaylistText.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localHomeText.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localFavouritesText.setTextSize(TaldelixApplication.fontSizeMediumLarge);
      localMostViewedText.setTextSize(TaldelixApplication.fontSizeMediumLarge);
    }
    localPlaylistText.setTypeface(TaldelixApplication.headTypeface);
    localHomeText.setTypeface(TaldelixApplication.headTypeface);
    localFavouritesText.setTypeface(TaldelixApplication.headTypeface);
    localMostViewedText.setTypeface(TaldelixApplication.headTypeface);
    
    localHomeItem.setOnClickListener(new HomeSectionClickListener(this));
    localSettingsItem.setOnClickListener(new SettingsClickListener(this));
    localFavouritesItem.setOnClickListener(new FavouritesSectionClickListener(this));
    localPlaylistItem.setOnClickListener(new PlaylistSectionClickListener(this));
    localMostViewedItem.setOnClickListener(new MostViewedSectionClickListener(this));
    // Groups the subcategories of every category for the side menu
    for (i = 0; i < TaldelixApplication.categoryList.size(); i++)
    {
      Category localCategory = 
        (Category)TaldelixApplication.categoryList.get(i);
      for (int j = 0; j < localCategory.subcategories.size(); j++)
      {
        Subcategory localSubcategory = 
          localCategory.subcategories.get(j);
        
        String categoryName = localCategory.name;
        String subcategoryName = localSubcategory.name;
        // Concatenating with "" turns the id into the String that ChannelItem stores.
        String subcategoryId = localSubcategory.id + "";
        
        ChannelGroup localGroup = (ChannelGroup)categoryMap.get(categoryName);
        if (localGroup == null)
        {
          localGroup = new ChannelGroup();
          localGroup.name = categoryName;
          categoryMap.put(categoryName, localGroup);
          categories.add(localGroup);
        }
        // A subcategory with an empty name still leaves its category's group in categories, but
        // adds no item to it.
        if (!subcategoryName.equals(""))
        {
          ArrayList localArrayList = localGroup.items;
          ChannelItem localChannelItem = new ChannelItem();
          localChannelItem.id = subcategoryId;
          localChannelItem.name = subcategoryName;
          localArrayList.add(localChannelItem);
          localGroup.items = localArrayList;
        }
        categories.indexOf(localGroup);
      }
    }
    menuFragment = new ChannelListFragment();
    
    // The adapter is built only after the loop, over the complete categories list.
    MenuAdapter localMenuAdapter = new MenuAdapter(this, categories);
    menuFragment.setListAdapter(localMenuAdapter);
    getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment)
      .commit();
    // On "SMART" devices the big search bar starts hidden behind the lens icon.
    // SearchToggleClickListener receives every view it shows or hides, and the search field uses
    // SearchActionListener.
    if (TaldelixApplication.deviceType == "SMART")
    {
      ImageView localLensView = (ImageView)findViewById(R.id.imgLens);
      LinearLayout localBigSearchLayout = 
        (LinearLayout)findViewById(R.id.layoutSearchBig);
      Button localButton = 
        (Button)findViewById(R.id.buttonCloseDettaglio);
      ImageView localLogoView = 
        (ImageView)findViewById(R.id.image_logo);
      
      localLensView.setVisibility(View.VISIBLE);
      localLogoView.setVisibility(View.VISIBLE);
      localBigSearchLayout.setVisibility(View.GONE);
      localButton.setVisibility(View.GONE);
      localMenuButton.setVisibility(View.VISIBLE);
      // The menu button is 11% of screenWidth on each side, so 720 px gives 79 px.
      localMenuButton.getLayoutParams().width = ((int)(TaldelixApplication.screenWidth * 0.11D));
      localMenuButton.getLayoutParams().height = ((int)(TaldelixApplication.screenWidth * 0.11D));
      
      EditText localSearchText = (EditText)findViewById(R.id.searchViewBig);
      if (localSearchText != null) {
        localSearchText.setOnEditorActionListener(new SearchActionListener(this, localSearchText));
      }
      localLensView
        .setOnClickListener(new SearchToggleClickListener(this, localLensView, localLogoView, localBigSearchLayout, localMenuButton, localSearchText, localButton));
    }
    else
    {
      // Tablets wire the small and big search fields to separate listeners, then hide the keyboard
      // and keep it hidden for the window.
      EditText localSearchText = (EditText)findViewById(R.id.searchView1);
      if (localSearchText != null) {
        localSearchText.setOnEditorActionListener(new SearchSubmitListener(this, localSearchText));
      }
      EditText localBigSearchText = (EditText)findViewById(R.id.searchViewBig);
      if (localBigSearchText != null) {
        localBigSearchText.setOnEditorActionListener(new BigSearchActionListener(this, localBigSearchText));
      }
      InputMethodManager localInputMethodManager = 
        (InputMethodManager)getSystemService("input_method");
      localInputMethodManager.hideSoftInputFromWindow(
        localSearchText.getWindowToken(), 0);
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    SharedPreferences localSharedPreferences = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    // On first launch the settings dialog opens and no section fragment is loaded. Otherwise the
    // saved section is loaded only when paramBundle is null, because when the activity is rebuilt
    // from saved state the fragment manager brings back fragments itself.
    if (localSharedPreferences.getBoolean("IS_FIRST_TIME", true))
    {
      showSettingsDialog();
    }
    else
    {
      if (paramBundle == null) {
        // Only the home, favourites, playlist and most-viewed values are matched. Any other
        // savedFunction value, channelSection included, loads no fragment here.
        if (TaldelixApplication.savedFunction.equals(TaldelixApplication.homeSection)) {
          showDefaultSection();
        } else if (TaldelixApplication.savedFunction.equals(TaldelixApplication.favouritesSection)) {
          showFavorites();
        } else if (TaldelixApplication.savedFunction.equals(TaldelixApplication.playlistSection)) {
          showPlaylist();
        } else if (TaldelixApplication.savedFunction.equals(TaldelixApplication.mostViewedSection)) {
          showMostViewed();
        }
      }
    }
    // Header and logo sizes come from precomputed static values, not from the layout.
    findViewById(R.id.layout_header).getLayoutParams().height = TaldelixApplication.headerHeight;
    findViewById(R.id.image_logo).getLayoutParams().height = TaldelixApplication.logoHeight;
    findViewById(R.id.image_logo).getLayoutParams().width = TaldelixApplication.logoWidth;
    if (TaldelixApplication.deviceType == "SMART")
    {
      findViewById(R.id.imgLens).getLayoutParams().height = ((int)(TaldelixApplication.screenWidth * 0.1D));
      findViewById(R.id.imgLens).getLayoutParams().width = ((int)(TaldelixApplication.screenWidth * 0.1D));
      
      findViewById(R.id.imgLenteNera).getLayoutParams().height = ((int)(TaldelixApplication.screenWidth * 0.05D));
      findViewById(R.id.imgLenteNera).getLayoutParams().width = ((int)(TaldelixApplication.screenWidth * 0.05D));
      // Only "SMART" devices publish rootLayout through the static field.
      TaldelixApplication.rootLayout = (FrameLayout)findViewById(R.id.rootLayout);
    }
    Button localButton = (Button)findViewById(R.id.buttonCloseDettaglio);
    localButton.setTypeface(TaldelixApplication.headTypeface);
    if (TaldelixApplication.deviceType == "TABLET")
    {
      localButton.setTextSize(TaldelixApplication.fontSizeXSmall);
      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
      {
        // On tablets the button width is 7% of the screen side for that orientation, and the
        // height is half the width. For example, screenWidth 1280 in landscape gives 89 by 44.
        localButton.getLayoutParams().width = ((int)(TaldelixApplication.screenWidth * 0.07D));
        localButton.getLayoutParams().height = (localButton.getLayoutParams().width / 2);
      }
      else
      {
        localButton.getLayoutParams().width = ((int)(TaldelixApplication.screenHeight * 0.07D));
        localButton.getLayoutParams().height = (localButton.getLayoutParams().width / 2);
      }
    }
    else
    {
      localButton.setTextSize(TaldelixApplication.fontSizeMedium);
      // Elsewhere the width is 18% of screenWidth and the height is the width divided by 2.2, so
      // 720 px gives 129 by 58.
      localButton.getLayoutParams().width = ((int)(TaldelixApplication.screenWidth * 0.18D));
      localButton.getLayoutParams().height = ((int)(localButton.getLayoutParams().width / 2.2D));
    }
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    // Runs after super.onPause and pairs with the call made in onResume.
    com.a.a.a.g.a().b();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs after super.onResume and passes this activity. onPause makes the matching call.
    com.a.a.a.g.a((Context)this).a(this);
  }
}
