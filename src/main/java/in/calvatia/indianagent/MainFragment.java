/*
 * Shows the app's home screen: a scrollable set of tiles, each opening either another fragment in
 * the activity's container or a WebViewActivity loaded with a URL from string resources. Each time
 * the view is built it resets the action bar (no up arrow, app title, primary colour) and, on
 * Lollipop and later, the status bar colour. Screens such as Mseb and Passport recolour these
 * bars, so returning here restores the home look. The scroll position is saved in onPause and
 * restored in onResume through static fields, so it outlives the fragment's view.
 */
package in.calvatia.indianagent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class MainFragment extends Fragment implements View.OnClickListener {

    FragmentTransaction transaction;
    ScrollView scrollView;
    /**
     * Static, so the offset outlives any one view or instance and is shared by every MainFragment
     * in the process; both start at 0, the top of the list.
     */
    public static int scrollX = 0;
    public static int scrollY = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast requires the host to be MainActivity. This runs again when the fragment comes
        // back from the back stack, which undoes the colours another screen set through
        // setActionBarTweaks.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),
                    R.color.colorPrimaryDark));
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.main_fragment, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);

        RelativeLayout adhaarCard = rootView.findViewById(R.id.adhaarCard);
        RelativeLayout panCard = rootView.findViewById(R.id.panCard);
        RelativeLayout drivingLicense = rootView.findViewById(R.id.drivingLicenseRL);
        RelativeLayout passportButton = rootView.findViewById(R.id.passport);
        RelativeLayout pnrStatus = rootView.findViewById(R.id.pnrStatus);
        RelativeLayout bsnlButton = rootView.findViewById(R.id.bsnl);
        RelativeLayout msebButton = rootView.findViewById(R.id.mseb);

        // Put every tile in the selected state so its background shows that state.
        adhaarCard.setSelected(true);
        panCard.setSelected(true);
        drivingLicense.setSelected(true);
        passportButton.setSelected(true);
        pnrStatus.setSelected(true);
        bsnlButton.setSelected(true);
        msebButton.setSelected(true);

        // One listener serves all seven tiles, and onClick tells them apart by view id.
        adhaarCard.setOnClickListener(this);
        panCard.setOnClickListener(this);
        drivingLicense.setOnClickListener(this);
        passportButton.setOnClickListener(this);
        pnrStatus.setOnClickListener(this);
        bsnlButton.setOnClickListener(this);
        msebButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Read in onPause, while the ScrollView still exists, so the values survive after the view
        // is destroyed.
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start both statics are 0, so the list opens at the top.
        scrollView.setScrollX(scrollX);
        scrollView.setScrollY(scrollY);
    }

    @Override
    public void onClick(View v) {
        // A transaction commits only once, so each tap begins its own.
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Fragment tiles replace the container and call addToBackStack(null), so Back returns
        // here. The PAN and PNR tiles start WebViewActivity instead and leave the begun
        // transaction uncommitted.
        switch (v.getId()) {
            case R.id.adhaarCard:
                AdhaarFragment adhaarFragment = new AdhaarFragment();
                transaction.replace(R.id.container, adhaarFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.panCard:
                Intent pan = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                // The URL travels under the key held in R.string.url, which the receiving activity
                // must read with the same key.
                pan.putExtra(getString(R.string.url), getString(R.string.PAN_card_link));
                startActivity(pan);
                break;

            case R.id.drivingLicenseRL:
                Driving driving = new Driving();
                transaction.replace(R.id.container, driving);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.passport:
                Passport passport = new Passport();
                transaction.replace(R.id.container, passport);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.pnrStatus:
                Intent pnrIntent = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                pnrIntent.putExtra(getString(R.string.url), getString(R.string.PNR_status));
                startActivity(pnrIntent);
                break;

            case R.id.bsnl:
                Bsnl bsnl = new Bsnl();
                transaction.replace(R.id.container,bsnl);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.mseb:
                Mseb mseb = new Mseb();
                transaction.replace(R.id.container,mseb);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            // Any other id does nothing, and the transaction begun above is never committed.
            default:
                break;
        }
    }
}
