/*
 * An activity, not a fragment, that only sets the info_fragment layout as its content, with no
 * further setup.
 */
package in.calvatia.indianagent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class InfoFragment extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_fragment);
    }

}
