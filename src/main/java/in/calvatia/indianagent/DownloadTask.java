/*
 * Downloads one file over HTTP into an "Indian Agent" folder on external storage while driving a
 * ProgressDialog supplied by the caller, then lets the user open the result in PDFViewer.
 * onPreExecute takes a partial wake lock and resets the dialog. doInBackground streams the body in
 * 4 KB chunks and publishes percentages. onPostExecute, or onCancelled after a cancel, releases
 * the lock. A null result means success or an already-present file; any other string is an error
 * shown as a toast.
 */
package in.calvatia.indianagent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    Context context;
    ProgressDialog progressDialog;
    PowerManager.WakeLock wakeLock;
    /**
     * Set on the background thread before any network work, and read by the dialog's Open button
     * after the download ends.
     */
    String path;

    public static final String INDIAN_AGENT_SEPARATOR = "/Indian Agent/";
    public static final String INDIAN_AGENT = "Indian Agent";
    public static final String SERVER_RETURNED_HTTP = "Server Returned HTTP ";

    /**
     * The dialog belongs to the caller and may be reused by later tasks, which is why each run
     * rewires its buttons and resets its state.
     */
    public DownloadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The class name only tags the lock; it must be released exactly once, which onPostExecute
        // and onCancelled share between them.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        wakeLock.acquire();
        // cancel(true) interrupts the worker thread, and the read loop also polls isCancelled
        // between chunks.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //noinspection deprecation
                cancel(true);
            }
        });
        // Open is disabled until onPostExecute enables it on success, so path is set by then.
        progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.open), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, PDFViewer.class);
                intent.putExtra(context.getString(R.string.path), path);
                context.startActivity(intent);
            }
        });
        // The dialog is shared, so the end of an earlier download is undone here.
        progressDialog.setTitle(context.getString(R.string.downloading_form));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        progressDialog.show();
        // AlertDialog.getButton returns null until the dialog has been shown, so these two lines
        // must follow show().
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(context.getString(R.string.cancel));
        progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected String doInBackground(String... urls) {

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        // guessFileName takes the name from the URL, so two forms whose URLs share a file name map
        // to one local file.
        path = Environment.getExternalStorageDirectory().getPath() + INDIAN_AGENT_SEPARATOR +
                URLUtil.guessFileName(urls[0], null, MimeTypeMap.getFileExtensionFromUrl(urls[0]));

        try {
            URL url = new URL(urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Any status other than 200 is reported as text, for example "Server Returned HTTP
            // 404" followed by the server's message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return SERVER_RETURNED_HTTP + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength returns -1 when the length is unknown; progress is then never
            // published and the dialog stays indeterminate.
            int fileLength = connection.getContentLength();

            File folder = new File(Environment.getExternalStorageDirectory() + File.separator +
                    INDIAN_AGENT);
            if (!folder.exists()) {
                // The result of mkdir is ignored; if the folder can't be made, FileOutputStream
                // throws and the IOException branch reports it.
                folder.mkdir();
            }

            File existingFile = new File(path);
            // A file already at path counts as done: progress jumps to 100 and success is returned
            // without reading the body. The connection is still opened first, so with no network
            // an existing file still yields an error.
            if(existingFile.exists()) {
                publishProgress(100);
                return null;
            }

            // Rebuilds the same path as the field, so the delete on cancel removes the file being
            // written.
            File outputFile = new File(Environment.getExternalStorageDirectory().getPath() +
                    INDIAN_AGENT_SEPARATOR +
                    URLUtil.guessFileName(urls[0], null, MimeTypeMap.getFileExtensionFromUrl(urls[0])));

            input = connection.getInputStream();
            output = new FileOutputStream(outputFile);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    // Returning after a cancel runs onCancelled instead of onPostExecute. The
                    // partial file goes, or the next request would take it as complete.
                    outputFile.delete();
                    return null;
                }
                // total is a long, so total*100 can't overflow int for files over about 21 MB;
                // with fileLength 10000 and total 4096, the dialog shows 40.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (UnknownHostException e) {
            // Caught before IOException, of which it is a subclass, so a DNS failure gets a plain
            // message instead of a stack trace.
            return ("No Internet Connection");
        } catch (IOException e) {
            e.printStackTrace();
            // A download that fails midway leaves no partial file behind.
            if (output != null)
                new File(path).delete();
            return e.toString();
        } finally {
            // Close errors are ignored because the result is already decided; input may be closed
            // a second time after a cancel.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Only reached when the task was not cancelled; the cancelled path releases the lock in
        // onCancelled.
        wakeLock.release();
        if (result != null) {
            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {
            progressDialog.setTitle(context.getString(R.string.download_complete));// change the title to download complete
            Button cancel = progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            // On success the dialog stays open with Cancel relabelled Done; pressing it calls
            // cancel on a finished task, which has no effect.
            cancel.setText(context.getString(R.string.done));// change the button text from cancel to "done"
            cancel.invalidate();// to update the "view" of the button
            progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
        }
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        // onPostExecute is skipped after a cancel, so the lock is released here
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
