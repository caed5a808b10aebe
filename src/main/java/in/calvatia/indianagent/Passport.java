/*
 * Passport screen with three buttons, each opening WebViewActivity on a different URL from string
 * resources (NRI passport, online application, procedure) under the extra key R.string.url.
 * onCreate sets the passport title and colours through MainActivity.setActionBarTweaks before any
 * view exists. This requires the host activity to be MainActivity.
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

public class Passport extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainActivity) getActivity())
                .setActionBarTweaks(getString(R.string.passport_actionbar_title),
                        ContextCompat.getColor(getContext(), R.color.passportBaseColorPrimary),
                        ContextCompat.getColor(getContext(), R.color.passportBaseColorPrimaryDark));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View passportView = inflater.inflate(R.layout.passport, container, false);

        // The result of findViewById is used directly, so each of the three ids must exist in
        // R.layout.passport or the call throws a NullPointerException.
        passportView.findViewById(R.id.NRIpassport)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The intent is built on the application context, but starting it
                            // through the fragment's startActivity launches it from the host
                            // activity.
                            Intent passportViewIntent = new Intent(getActivity().getApplicationContext(),
                                    WebViewActivity.class);
                            passportViewIntent.putExtra(getString(R.string.url),
                                    getString(R.string.NRI_passport));
                            startActivity(passportViewIntent);
                        }
                    });

        passportView.findViewById(R.id.normalPassport)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent normalPassportIntent = new Intent(getActivity().getApplicationContext(),
                                    WebViewActivity.class);
                                // Same extra key as the other buttons; only the URL resource
                                // differs, here R.string.apply_online.
                                normalPassportIntent.putExtra(getString(R.string.url),
                                    getString(R.string.apply_online));
                                startActivity(normalPassportIntent);
                        }
                    });

        // The third button follows the same pattern with the R.string.procedure URL.
        passportView.findViewById(R.id.steps)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent stepsIntent = new Intent(getActivity().getApplicationContext(),
                                    WebViewActivity.class);
                            stepsIntent.putExtra(getString(R.string.url),
                                    getString(R.string.procedure));
                            startActivity(stepsIntent);
                        }
                    });

        // The view is returned without being attached, since the fragment manager adds it to the
        // container.
        return passportView;
    }
}
