/*
 * Reads the list of findings from the Intent and shows it through an ArrayAdapter. Each row gets
 * two handlers. Ignore stores the title in ApplicationPrefs and removes the row. Resolve either
 * opens a system screen, leaving the row in place, or deletes the file and removes the row.
 */
package com.example.grapgame.antivirus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.helpers.ApplicationPrefs;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;

import java.io.File;
import java.util.List;

/**
 * Lists the findings that ScanDeviceActivity passes under SCAN_RESULT_FOR_USER_PASS_KEY. Each can be
 * resolved by its action or ignored, which leaves it out of later scans.
 */
public class ScanResultsForUserActivity extends AppCompatActivity {

    /**
     * Kept as a field so that resolve can remove a row after deleting its file.
     */
    private ArrayAdapter<ScanResultsForUserModel> adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_results_for_user);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
        // Unchecked cast of the Serializable extra. The adapter works on this list, so removing a
        // row also removes the entry from it.
        List<ScanResultsForUserModel> scanResults = (List<ScanResultsForUserModel>) getIntent().getSerializableExtra("SCAN_RESULT_FOR_USER_PASS_KEY");
        adapter = new ArrayAdapter<ScanResultsForUserModel>(this, R.layout.item_scan_result, scanResults) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses a recycled row when one is offered and inflates a new one only when it is
                // not.
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_scan_result, parent, false);
                ScanResultsForUserModel scanResult = getItem(position);
                TextView titleTv = view.findViewById(R.id.title_tv);
                titleTv.setText(scanResult.getTitle());
                // Warnings in red, the others in orange.
                titleTv.setTextColor(ContextCompat.getColor(getContext(), scanResult.isWarning() ? R.color.dark_red : R.color.dark_orange));
                ((TextView) view.findViewById(R.id.description_tv)).setText(scanResult.getDescription());
                // Both listeners are set again on each bind, so a recycled row always acts on the
                // finding it now shows.
                view.findViewById(R.id.resolve_btn).setOnClickListener(v -> resolve(scanResult));
                view.findViewById(R.id.ignore_btn).setOnClickListener(v -> {
                    // Ignored findings are keyed by title, so later scans skip any finding with
                    // this same title.
                    ApplicationPrefs.addIgnoredIssue(ScanResultsForUserActivity.this, scanResult.getTitle());
                    // ArrayAdapter.remove notifies the ListView by default, so the row disappears
                    // at once.
                    remove(scanResult);
                });
                return view;
            }
        };
        ((ListView) findViewById(R.id.results_list)).setAdapter(adapter);
    }

    private void resolve(ScanResultsForUserModel scanResult) {
        switch (scanResult.getResolveActions()) {
            case SETTINGS_DEBUG:
                // The next three cases only open a system screen. The row stays until the user
                // ignores it or the list is built again.
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                break;
            case SETTINGS_UNKNOWN_SOURCE:
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                break;
            case APP_UNINSTALL:
                // A "package:" URI asks the system to show its uninstall prompt for that app.
                startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + scanResult.getAppPackageName())));
                break;
            case FILE_DELETE:
                // The result of delete is not checked; the row is removed either way.
                new File(scanResult.getFilePath()).delete();
                adapter.remove(scanResult);
                break;
        }
    }
}
