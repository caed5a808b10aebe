/*
 * Shows six buttons, each of which downloads a different form through a new DownloadTask, with the
 * fragment itself as the click listener dispatching on view id. On API 23 and up it requests
 * external storage write permission with code 100 when the view is built, and reports the outcome
 * in a toast. One ProgressDialog is made per view and shared by every task, and each task
 * reconfigures it when it starts.
 */
package in.calvatia.indianagent;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

public class Driving extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView, so a click can only arrive after it exists.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced on each click; this class never cancels an earlier task, so two downloads can run
     * at once against the same dialog.
     */
    DownloadTask downloadTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host must be MainActivity, or the cast throws.
        super.onCreate(savedInstanceState);
        ((MainActivity)getActivity()).setActionBarTweaks(
                getString(R.string.driving_actionbar_title),
                ContextCompat.getColor(getContext(), R.color.drivingBaseColorPrimary),
                ContextCompat.getColor(getContext(), R.color.drivingBaseColorPrimaryDark)
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View drivingView = inflater.inflate(R.layout.driving, container, false);

        /* Download permission handling if permission not granted */

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Anything other than PERMISSION_GRANTED triggers a request.
            int permissionCheck = ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // The request goes through the activity with code 100, the same code checked in
                // onRequestPermissionsResult below.
                getActivity().requestPermissions(new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE"  }, 100);
            }
        }

        Button learningLicenseButton = drivingView.findViewById(R.id.learning_license_button);
        learningLicenseButton.setOnClickListener(this);
        Button drivingLicenseButton = drivingView.findViewById(R.id.driving_license);
        drivingLicenseButton.setOnClickListener(this);
        Button medicalButton = drivingView.findViewById(R.id.medical);
        medicalButton.setOnClickListener(this);
        Button upgradeVehicleButton = drivingView.findViewById(R.id.upgradeVehicle);
        upgradeVehicleButton.setOnClickListener(this);
        Button renewDLButton = drivingView.findViewById(R.id.renewDL);
        renewDLButton.setOnClickListener(this);
        Button internationalDrivingLicenseButton = drivingView.findViewById(R.id.internationalDLicense);
        internationalDrivingLicenseButton.setOnClickListener(this);

        // Built without buttons; DownloadTask adds Cancel and Open on each run before showing it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.downloading_form));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back dismisses the dialog, but no cancel listener is set, so the download itself keeps
        // running; touches outside the dialog are ignored.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        return drivingView;
    }

    @Override
    public void onClick(View v) {
        // onClick method calls download task handler passing corresponding url
        switch (v.getId()) {

            case R.id.learning_license_button:
                // A new task per click is needed because an AsyncTask can execute only once; the
                // activity is passed as the context for the dialog and for starting PDFViewer.
                downloadTask = new DownloadTask( getActivity(), progressDialog );
                downloadTask.execute(getString(R.string.learning_license_download));
                break;
            case R.id.driving_license:
                downloadTask = new DownloadTask( getActivity(), progressDialog );
                downloadTask.execute(getString(R.string.driving_license_download));
                break;
            case R.id.medical:
                downloadTask = new DownloadTask(getActivity(), progressDialog);
                downloadTask.execute(getString(R.string.medical_form_download));
                break;
            case R.id.upgradeVehicle:
                downloadTask = new DownloadTask(getActivity(), progressDialog);
                downloadTask.execute(getString(R.string.upgrade_vehicle_form_download));
                break;
            case R.id.renewDL:
                downloadTask = new DownloadTask( getActivity(), progressDialog );
                downloadTask.execute( getString(R.string.renew_dl_form_download) );
                break;
            case R.id.internationalDLicense:
                downloadTask = new DownloadTask(getActivity(), progressDialog);
                downloadTask.execute(getString(R.string.internation_driving_form_download));
                break;
        }
    }

    /* Handling permission results */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if(requestCode == 100){
            // grantResults is empty when the request was interrupted, which counts as denied here.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(getContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                getActivity().shouldShowRequestPermissionRationale(
                        "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }
}
