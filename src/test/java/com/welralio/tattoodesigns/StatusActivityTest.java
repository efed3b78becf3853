/*
 * Runs StatusActivity under Robolectric against a status cache that setUp fills before every test.
 * The tests check the category grid, the category and favourites lists, the detail screen, select
 * mode, a notification launch and the empty case. Most tests first write a category list as JSON
 * into the "meta_data" preference, then open the activity through open and find its fragment with
 * shown. A list's rows exist only after list has measured and laid it out, so list must run before
 * any getChildAt. listed is the count that await conditions poll while a list is still loading.
 */
package com.welralio.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.objects.StatusData;
import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.cache.StatusDatabaseHelper;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusDetailsFragment;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusListFragment;
import com.norsalix.bike.bullet.photo.frame.editor.status.StatusMainCategoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest {

    /**
     * The Robolectric application, taken in setUp and passed to every cache helper and preference
     * call.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StatusDatabaseHelper database = new StatusDatabaseHelper(app);
        // Seeds six rows. For i = 2, story "2" is saved under the pair ("41", "41") and story "12"
        // under ("41", "0"), both titled "Status 2" with the description wrapped in bold tags.
        for (int i = 1; i <= 3; i++) {
            StatusData status = new StatusData();
            status.story_id = "" + i;
            status.title = "Status " + i;
            status.description = "<b>Text " + i + "</b>";
            database.saveStatus(status, "41", "41");
            // The same object is reused, so only story_id changes between the two saves of one
            // pass.
            status.story_id = "1" + i;
            database.saveStatus(status, "41", "0");
        }
    }

    /**
     * Builds the activity through create, start and resume with the given intent, then calls
     * AlbumActivityTest.await with a condition that is never true before handing the activity
     * back.
     */
    private StatusActivity open(Intent intent) throws Exception {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        AlbumActivityTest.await(() -> false);
        return activity;
    }

    /**
     * Null until a fragment has been placed in fragment_container.
     */
    private static Fragment shown(StatusActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The statuses that the shown list holds, once its load has finished. */
    private static int listed(StatusActivity activity) {
        // Returns 0 instead of throwing in three cases: the fragment has no view yet, the view has
        // no list_status, or the list has no adapter. This lets it sit inside an await condition.
        RecyclerView list = shown(activity).getView() == null ? null : shown(activity).getView().findViewById(R.id.list_status);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static RecyclerView list(StatusActivity activity, int id) {
        RecyclerView list = shown(activity).getView().findViewById(id);
        // An exact 800 by 3000 pixel measure and layout makes the RecyclerView create its rows,
        // which the tests' getChildAt calls need.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 3000);
        return list;
    }

    @Test
    public void categoriesComeFromTheSettingsWithAFavouritesRow() throws Exception {
        // Two top-level categories (parent_id "0"): Love with id 41 and Life with id 42.
        AppUtils.setStringPref(app, "meta_data", "{\"shayari_category\":[{\"id\":\"41\",\"parent_id\":\"0\",\"name\":\"Love\"},"
                + "{\"id\":\"42\",\"parent_id\":\"0\",\"name\":\"Life\"}]}");
        StatusDatabaseHelper database = new StatusDatabaseHelper(app);
        // A favourite is saved first, and with it the grid is expected to hold 3 rows: the two
        // categories plus the favourites row.
        database.saveStatusFavourite(database.getStatuses("41", "41").get(0));
        StatusActivity activity = open(new Intent().putExtra("is_select", false));
        assertTrue(shown(activity) instanceof StatusMainCategoryFragment);
        RecyclerView categories = list(activity, R.id.list_category);
        assertEquals(3, categories.getAdapter().getItemCount());
        // a tap opens that category's list
        categories.getChildAt(0).findViewById(R.id.lay_status_category).performClick();
        // The load ends after the click, so this polls until the list fragment has replaced the
        // grid and its adapter reports items.
        AlbumActivityTest.await(() -> shown(activity) instanceof StatusListFragment && listed(activity) > 0);
        // 3 matches the three statuses that setUp saves under each key pair.
        assertEquals(3, list(activity, R.id.list_status).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheTextAndSteps() throws Exception {
        // This test sets one category and saves no favourite, and it expects the activity to open
        // straight on the status list, so list_status is read without a category tap.
        AppUtils.setStringPref(app, "meta_data", "{\"shayari_category\":[{\"id\":\"41\",\"parent_id\":\"0\",\"name\":\"Love\"}]}");
        StatusActivity activity = open(new Intent());
        list(activity, R.id.list_status).getChildAt(0).findViewById(R.id.lay_my_status).performClick();
        AlbumActivityTest.await(() -> shown(activity) instanceof StatusDetailsFragment);
        // Opening a detail is expected to set the "mobile_level_achieved" flag.
        assertTrue(AppUtils.getBooleanPref(app, "mobile_level_achieved", false));
        View detail = shown(activity).getView();
        TextView text = detail.findViewById(R.id.txt_my_status);
        // The first text is kept so that next must change it and previous must bring the same text
        // back.
        String first = text.getText().toString();
        detail.findViewById(R.id.frm_next).performClick();
        assertFalse(first.equals(text.getText().toString()));
        detail.findViewById(R.id.frm_previous).performClick();
        assertEquals(first, text.getText().toString());
        // favourite on, then the favourites list holds it; copy puts the text on the clipboard
        detail.findViewById(R.id.img_favourite).performClick();
        // Each tap toggles the favourite: the first adds one favourite row and the second removes
        // it. Each check reads through a new helper.
        assertEquals(1, new StatusDatabaseHelper(app).getStatusFavourites().size());
        detail.findViewById(R.id.img_favourite).performClick();
        assertEquals(0, new StatusDatabaseHelper(app).getStatusFavourites().size());
        detail.findViewById(R.id.img_copy_to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checked with contains, so extra text around the status on the clipboard still passes.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(first));
        detail.findViewById(R.id.img_share).performClick();
        AlbumActivityTest.await(() -> true);
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent may be a chooser that carries the send intent in EXTRA_INTENT, so
        // that is unwrapped before the action is checked.
        Intent send = share.hasExtra(Intent.EXTRA_INTENT) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void favouritesListShowsTheFavourites() throws Exception {
        StatusDatabaseHelper database = new StatusDatabaseHelper(app);
        // get(1) is expected to be story "2", which the check for "2" in the row text at the end
        // relies on.
        database.saveStatusFavourite(database.getStatuses("41", "41").get(1));
        // the plain cache flags no favourite
        assertFalse(database.getStatuses("41", "41").get(0).is_favourite);
        AppUtils.setStringPref(app, "meta_data", "{\"shayari_category\":[{\"id\":\"41\",\"parent_id\":\"0\",\"name\":\"Love\"},"
                + "{\"id\":\"42\",\"parent_id\":\"0\",\"name\":\"Life\"}]}");
        StatusActivity activity = open(new Intent());
        // Child 2 is the third row, after Love and Life, and the test treats it as the favourites
        // row.
        list(activity, R.id.list_category).getChildAt(2).findViewById(R.id.lay_status_category).performClick();
        AlbumActivityTest.await(() -> shown(activity) instanceof StatusListFragment && listed(activity) > 0);
        RecyclerView favourites = list(activity, R.id.list_status);
        // Only the one favourite saved above is listed, though setUp put six statuses in the
        // cache.
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertTrue(((TextView) favourites.getChildAt(0).findViewById(R.id.txt_my_status)).getText().toString().contains("2"));
    }

    @Test
    public void selectModeReturnsTheStatusText() throws Exception {
        AppUtils.setStringPref(app, "meta_data", "{\"shayari_category\":[{\"id\":\"41\",\"parent_id\":\"0\",\"name\":\"Love\"}]}");
        // With "is_select" true, tapping a row's edit icon is expected to finish the activity with
        // RESULT_OK.
        StatusActivity activity = open(new Intent().putExtra("is_select", true));
        list(activity, R.id.list_status).getChildAt(0).findViewById(R.id.img_edit_status).performClick();
        AlbumActivityTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        // The returned "status_path" must start with the title prefix that setUp gives every row,
        // as in "Status 1".
        assertTrue(Shadows.shadowOf(activity).getResultIntent().getStringExtra("status_path").startsWith("Status "));
    }

    @Test
    public void notificationOpensTheDetailAndBackGoesHome() throws Exception {
        // No category list is written here, so the detail comes only from the "status_data" JSON
        // extra, whose title and text both hold "Pushed".
        StatusActivity activity = open(new Intent().putExtra("notify_open", "notify_open")
                .putExtra("status_data", "{\"story_id\":\"9\",\"title\":\"Pushed\",\"description\":\"Pushed text\"}"));
        assertTrue(shown(activity) instanceof StatusDetailsFragment);
        assertTrue(((TextView) shown(activity).getView().findViewById(R.id.txt_my_status)).getText().toString().contains("Pushed"));
        // Back from a detail opened by a notification is expected to start SplashActivity.
        activity.onBackPressed();
        AlbumActivityTest.await(() -> true);
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noStatusesSaysSo() throws Exception {
        // The cache is emptied and SplashActivityTest.goOffline is applied, so the list has no
        // rows and the empty view must carry the no_data_found text.
        new StatusDatabaseHelper(app).clearCategoriesAndStatuses();
        SplashActivityTest.goOffline(app);
        AppUtils.setStringPref(app, "meta_data", "{\"shayari_category\":[{\"id\":\"41\",\"parent_id\":\"0\",\"name\":\"Love\"}]}");
        StatusActivity activity = open(new Intent());
        TextView empty = shown(activity).getView().findViewById(R.id.imgNoMedia);
        assertEquals(app.getString(R.string.no_data_found), empty.getText().toString());
    }
}
