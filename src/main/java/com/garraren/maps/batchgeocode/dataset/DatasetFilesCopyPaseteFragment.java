/*
 * Lets the user paste rows of text, checks that there are at least two lines, and sends the
 * trimmed text to DatasetConfigureActivity with request code 25. When that activity returns
 * RESULT_OK and ExportState.routeSummary is set, it runs the host's back handling. In
 * DatasetFilesActivity, that returns the result and closes the chooser.
 */
package com.garraren.maps.batchgeocode.dataset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;

import com.garraren.maps.batchgeocode.R;
import com.garraren.maps.batchgeocode.floatingtextbutton.FloatingTextButton;

import app.core.ExportState;
import app.core.MessageHelper;

public class DatasetFilesCopyPaseteFragment extends Fragment {


    public EditText dataEditText;

    @Bind(R.id.btn_data_map_now)
    public FloatingTextButton mapNowButton;

    public DatasetFilesCopyPaseteFragment() {
        String TAG = getClass().getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Code 25 matches the startActivityForResult call in the button handler.
        if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();

                ExportState gw = ExportState.INSTANCE;

                if (gw.routeSummary != null) {
                    // A data source was set up, so close the file chooser as well.
                    getActivity().onBackPressed();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.copy_paste_data, container, false);


        dataEditText = (EditText) view.findViewById(R.id.editTextData);


        mapNowButton = (FloatingTextButton) view.findViewById(R.id.btn_data_map_now);

        mapNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The trimmed text is both checked and sent, so leading and trailing blank lines
                // never count as rows.
                String adrsCopy = dataEditText.getText().toString().trim();

                boolean valid = true;

                String stringToValidate = dataEditText.getText().toString().trim();

                // Split the input into lines; at least two are needed.
                String[] repeatingsPattern = stringToValidate.split("\r\n|\r|\n");

                // For example, "a\nb" splits into 2 lines and passes, while "a" or "a\n\n"
                // (trimmed to "a") gives 1 and shows copypaste_nodata. A blank line between rows
                // still counts, so "a\n\nb" gives 3.
                if (repeatingsPattern.length < 2) {
                    valid = false;
                }

                if (valid == false) {
                    MessageHelper lm = MessageHelper.INSTANCE;
                    lm.showMessage(getContext(), getResources().getString(R.string.copypaste_nodata));
                } else {
                    Intent intent = new Intent(getActivity(), DatasetConfigureActivity.class);
                    intent.putExtra("extra_data_copy_paste",
                            adrsCopy);


                    ExportState ge = ExportState.INSTANCE;
                    // Cleared before the launch so onActivityResult sees only a routeSummary set
                    // during this configure run.
                    ge.routeSummary = null;

                    DatasetFilesCopyPaseteFragment.this.startActivityForResult(intent, 25);


                }


            }
        });

        return view;
    }

}
