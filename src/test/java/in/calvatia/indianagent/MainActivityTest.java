/*
 * Robolectric tests that drive MainActivity through its home tiles. A tile click is followed by
 * idling the main looper, so the fragment transaction commits before the test checks which
 * fragment fills the container and the action bar's title and colours. Links are checked through
 * the intent started for WebViewActivity and its URL extra. Further tests cover the Driving
 * downloads, forwarding of permission answers to fragments, Back and Up, and the options menu.
 */
package in.calvatia.indianagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs create, start and resume, so MainFragment is added by onCreate before
        // each test.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private Fragment shown() {
        // commit() is asynchronous; without idling, the container would still hold the previous
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment open(int tile) {
        activity.findViewById(tile).performClick();
        return shown();
    }

    private void assertActionBar(int title, int colorPrimary, int colorPrimaryDark) {
        assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
        // Reads the colour from the action bar container's private mBackground field, where the
        // ColorDrawable set by setBackgroundDrawable ends up.
        Object background = ReflectionHelpers.getField(
                activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container), "mBackground");
        assertEquals(ContextCompat.getColor(activity, colorPrimary), ((ColorDrawable) background).getColor());
        assertEquals(ContextCompat.getColor(activity, colorPrimaryDark), activity.getWindow().getStatusBarColor());
    }

    /** Opens the tile's detail screen and checks its title and colours. */
    private Fragment openScreen(int tile, Class<?> screen, int title, int colorPrimary, int colorPrimaryDark) {
        Fragment fragment = open(tile);
        assertTrue(screen.isInstance(fragment));
        assertActionBar(title, colorPrimary, colorPrimaryDark);
        return fragment;
    }

    /** Clicks the view and checks that WebViewActivity is started on the link. */
    private Intent assertOpensPage(int view, String link) {
        activity.findViewById(view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra(activity.getString(R.string.url)));
        return intent;
    }

    @Test
    public void startShowsTheLabelledTilesAndBackKeepsTheScrollPosition() {
        assertTrue(shown() instanceof MainFragment);
        assertActionBar(R.string.app_name, R.color.colorPrimary, R.color.colorPrimaryDark);
        List<String> labels = new ArrayList<>();
        for (int tile : new int[]{R.id.adhaarCard, R.id.panCard, R.id.drivingLicenseRL, R.id.passport,
                R.id.pnrStatus, R.id.bsnl, R.id.mseb}) {
            // Each tile is a ViewGroup whose first child is its label.
            labels.add(((TextView) ((ViewGroup) activity.findViewById(tile)).getChildAt(0)).getText().toString());
        }
        assertEquals(Arrays.asList("Aadhaar card", "PAN card", "Driving licence", "Passport", "PNR status",
                "BSNL", "Electricity bill"), labels);

        ((ScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 200);
        // The scroll position of 200 must survive the trip to the electricity screen and back.
        open(R.id.mseb);
        activity.onBackPressed();
        assertTrue(shown() instanceof MainFragment);
        assertEquals(200, activity.findViewById(R.id.scrollView).getScrollY());
    }

    @Test
    public void aadhaarTileOpensItsScreenWhoseButtonsOpenTheirLinks() {
        // A double tap: the second tap comes before the first replacement runs.
        activity.findViewById(R.id.adhaarCard).performClick();
        // shown() idles only once after both clicks, so both queued transactions have run before
        // the check, and the Aadhaar screen must still be the one shown.
        openScreen(R.id.adhaarCard, AdhaarFragment.class, R.string.aadhaar_card_actionbar_title,
                R.color.aadhaarCardBaseColorPrimary, R.color.aadhaarCardBaseColorPrimaryDark);
        assertOpensPage(R.id.downloadAdhaar, activity.getString(R.string.download_adhaar_link));
        assertOpensPage(R.id.newAdhaar, activity.getString(R.string.new_adhaar_appoinment_link));
        assertOpensPage(R.id.adhaarStatus, activity.getString(R.string.check_adhaar_status_link));
    }

    @Test
    public void panTileOpensThePanLink() {
        assertOpensPage(R.id.panCard, activity.getString(R.string.PAN_card_link));
    }

    @Test
    public void webViewActivityLoadsTheLinkItIsGiven() {
        Intent intent = assertOpensPage(R.id.panCard, activity.getString(R.string.PAN_card_link));
        // Reuses the started intent, so WebViewActivity reads the same URL extra the tile set.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.PAN_card_link),
                shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void drivingTileOpensSixButtonsThatDownloadTheirForms() throws Exception {
        Driving driving = (Driving) openScreen(R.id.drivingLicenseRL, Driving.class,
                R.string.driving_actionbar_title, R.color.drivingBaseColorPrimary, R.color.drivingBaseColorPrimaryDark);
        // Each pair is a button id and the string resource holding that form's link.
        int[][] forms = {{R.id.learning_license_button, R.string.learning_license_download},
                {R.id.driving_license, R.string.driving_license_download},
                {R.id.medical, R.string.medical_form_download},
                {R.id.upgradeVehicle, R.string.upgrade_vehicle_form_download},
                {R.id.renewDL, R.string.renew_dl_form_download},
                {R.id.internationalDLicense, R.string.internation_driving_form_download}};
        for (int[] form : forms) {
            activity.findViewById(form[0]).performClick();
            assertTrue(driving.progressDialog.isShowing());
            driving.downloadTask.get(20, TimeUnit.SECONDS);
            String link = activity.getString(form[1]);
            assertTrue(link.endsWith(".pdf"));
            // The saved path is the "Indian Agent" folder plus the name URLUtil guesses from the
            // link; for example, a link ending in /form2.pdf gives .../Indian Agent/form2.pdf.
            assertTrue(driving.downloadTask.path.endsWith("/Indian Agent/" + URLUtil.guessFileName(link, null, "pdf")));
        }
    }

    @Test
    public void drivingGetsTheStoragePermissionAnswer() {
        open(R.id.drivingLicenseRL);
        // Opening Driving asks for storage permission with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Calling the activity checks that it forwards the answer to the fragments shown, since
        // Driving toasts the outcome.
        activity.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(100, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passportTileOpensItsScreenWhoseButtonsOpenTheirLinks() {
        openScreen(R.id.passport, Passport.class, R.string.passport_actionbar_title,
                R.color.passportBaseColorPrimary, R.color.passportBaseColorPrimaryDark);
        assertOpensPage(R.id.NRIpassport, activity.getString(R.string.NRI_passport));
        assertOpensPage(R.id.normalPassport, activity.getString(R.string.apply_online));
        assertOpensPage(R.id.steps, activity.getString(R.string.procedure));
    }

    @Test
    public void pnrTileOpensThePnrLink() {
        assertOpensPage(R.id.pnrStatus, activity.getString(R.string.PNR_status));
    }

    @Test
    public void bsnlTileOpensItsScreenWhoseButtonsOpenTheirLinks() {
        openScreen(R.id.bsnl, Bsnl.class, R.string.bsnl_fragment_actionbar_title,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        assertOpensPage(R.id.quickPay, activity.getString(R.string.quick_pay));
        assertOpensPage(R.id.recharge, activity.getString(R.string.recharge_link));
        assertOpensPage(R.id.cusstomerCare, activity.getString(R.string.customer_care));
        assertOpensPage(R.id.viewBill, activity.getString(R.string.view_bill));
    }

    @Test
    public void electricityTilePaysTheBillOfTheChosenState() {
        openScreen(R.id.mseb, Mseb.class, R.string.mseb_actionbar_title,
                R.color.electricBaseColorPrimary, R.color.electricBaseColorPrimaryDark);
        String[] states = activity.getResources().getStringArray(R.array.states_array);
        String[] links = activity.getResources().getStringArray(R.array.electric_bill_payment_links);
        // The two arrays are parallel: state i pays at link i, so the lengths must match.
        assertEquals(states.length, links.length);
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(states.length, spinner.getCount());
        spinner.setSelection(2);
        // Idling lets the spinner's selection listener run before the pay button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing index 2 must open links[2].
        assertOpensPage(R.id.msebBill, links[2]);
    }

    @Test
    public void backAndUpReturnToTheHomeListWithItsTitleAndColours() {
        open(R.id.passport);
        activity.onBackPressed();
        assertTrue(shown() instanceof MainFragment);
        assertActionBar(R.string.app_name, R.color.colorPrimary, R.color.colorPrimaryDark);

        open(R.id.adhaarCard);
        // The Up arrow comes from setActionBarTweaks setting the DISPLAY_HOME_AS_UP bit.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item goes through onOptionsItemSelected, and the home list must then restore
        // the app title and default colours.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown() instanceof MainFragment);
        assertActionBar(R.string.app_name, R.color.colorPrimary, R.color.colorPrimaryDark);
    }

    @Test
    public void optionsMenuOpensInfo() {
        // RoboMenu stands in for the framework menu, so onCreateOptionsMenu can inflate
        // R.menu.main into it.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        activity.onOptionsItemSelected(menu.findItem(R.id.info));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoFragment.class.getName(), intent.getComponent().getClassName());
        // The info item starts InfoFragment as an activity, whose content's first child must show
        // the info text.
        InfoFragment info = Robolectric.buildActivity(InfoFragment.class, intent).setup().get();
        assertEquals(activity.getString(R.string.info_text),
                ((TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
