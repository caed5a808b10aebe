/*
 * Shows three buttons, each of which opens WebViewActivity with a different link taken from a
 * string resource. On creation it passes the host activity a title and two colours for its action
 * bar. Each click builds a fresh Intent whose extra key is the R.string.url string, so the
 * receiving activity must read the link under that same key.
 */
package in.calvatia.indianagent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AdhaarFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host is cast to MainActivity, so attaching this fragment to any other activity
        // throws ClassCastException. getContext() is usable here because onCreate runs after the
        // fragment is attached.
        super.onCreate(savedInstanceState);
        ((MainActivity)getActivity()).setActionBarTweaks(
                getString(R.string.aadhaar_card_actionbar_title),
                ContextCompat.getColor(getContext(), R.color.aadhaarCardBaseColorPrimary),
                ContextCompat.getColor(getContext(), R.color.aadhaarCardBaseColorPrimaryDark)
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching here as well would add it twice.
        View aadharView = inflater.inflate(R.layout.adhaar, container, false);

        Button downloadAdhaar = aadharView.findViewById(R.id.downloadAdhaar);
        Button newAdhaar = aadharView.findViewById(R.id.newAdhaar);
        Button adhaarStatus = aadharView.findViewById(R.id.adhaarStatus);

        downloadAdhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the key and the link come from string resources, so changing a link means
                // editing resources, not this code.
                Intent downloadAdhaarIntent = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                downloadAdhaarIntent.putExtra(getString(R.string.url), getString(R.string.download_adhaar_link));
                startActivity(downloadAdhaarIntent);
            }
        });

        newAdhaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newAdhaarIntent = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                newAdhaarIntent.putExtra(getString(R.string.url), getString(R.string.new_adhaar_appoinment_link));
                startActivity(newAdhaarIntent);
            }
        });

        adhaarStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent adhaarStatusIntent = new Intent(getActivity().getApplicationContext(),
                        WebViewActivity.class);
                adhaarStatusIntent.putExtra(getString(R.string.url), getString(R.string.check_adhaar_status_link));
                startActivity(adhaarStatusIntent);
            }
        });

        // The listeners capture this fragment, so getActivity() and getString() are called at
        // click time, not when the view is built.
        return aadharView;
    }
}
