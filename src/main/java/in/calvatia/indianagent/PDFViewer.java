/*
 * Renders every page of a local PDF to a bitmap and stacks the images in a vertical LinearLayout
 * inside a ScrollView, so the document scrolls as one column. The path comes from the intent
 * extra, and PDFBox's resource loader is set up before the file is loaded.
 */
package in.calvatia.indianagent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Shows, one under the other, the pages of the PDF whose path DownloadTask put under the key held
 * in R.string.path.
 */
public class PDFViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);

        PDFBoxResourceLoader.init(getApplicationContext());
        File file = new File(getIntent().getStringExtra(getString(R.string.path)));
        // Try-with-resources closes the document after the last page is drawn, and also when
        // loading or rendering throws.
        try (PDDocument document = PDDocument.load(file)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ImageView page = new ImageView(this);
                page.setAdjustViewBounds(true);
                page.setImageBitmap(renderer.renderImage(i));
                pages.addView(page);
            }
        } catch (IOException e) {
            // A failure shows the exception text and keeps any pages already added.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
