/*
 * Shows four buttons for phone-account services, each of which opens WebViewActivity with its own
 * link from a string resource. On creation it passes the host activity a title and the app's
 * default primary colours. Listeners are attached straight to the results of findViewById, so
 * every one of the four ids must exist in the bsnl layout.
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

/**
 * getActivity() and getContext() are dereferenced without null checks throughout, and this
 * suppresses the warnings that would flag them.
 */
@SuppressWarnings("ConstantConditions")
public class Bsnl extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses the base colorPrimary pair rather than a section-specific colour, as the other
        // sections do.
        super.onCreate(savedInstanceState);
        ((MainActivity)getActivity()).setActionBarTweaks(
                getString(R.string.bsnl_fragment_actionbar_title),
                ContextCompat.getColor(getContext(), R.color.colorPrimary),
                ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View bsnlView = inflater.inflate(R.layout.bsnl, container, false);

        // The view is not kept in a local variable; a missing id would make this line throw
        // NullPointerException while the view is being built.
        bsnlView.findViewById(R.id.quickPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra is keyed by the R.string.url string, matching the other sections that
                // launch WebViewActivity.
                Intent quickPayIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                quickPayIntent.putExtra(getString(R.string.url), getString(R.string.quick_pay));
                startActivity(quickPayIntent);
            }
        });

        bsnlView.findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rechargeIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                rechargeIntent.putExtra(getString(R.string.url), getString(R.string.recharge_link));
                startActivity(rechargeIntent);
            }
        });

        bsnlView.findViewById(R.id.cusstomerCare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customercareIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                customercareIntent.putExtra(getString(R.string.url), getString(R.string.customer_care));
                startActivity(customercareIntent);
            }
        });

        bsnlView.findViewById(R.id.viewBill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewBillIntent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                viewBillIntent.putExtra(getString(R.string.url), getString(R.string.view_bill));
                startActivity(viewBillIntent);
            }
        });

        return bsnlView;
    }

}
