// Stand-in for the com.lamerman FileDialog library (not served by any registry): a small working
// directory picker. It starts at the START_PATH extra, lists sub-directories, and returns the chosen
// directory as the RESULT_PATH extra with RESULT_OK. When the app defines an id named
// "checkBoxEnableGallery", a hidden CheckBox carries it so a subclass can show it.
package com.lamerman;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDialog extends Activity {

    public static final String START_PATH = "START_PATH";
    public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
    /**
     * Nothing here reads this extra. The library's picker uses it to choose between opening an
     * existing file and creating a new one.
     */
    public static final String SELECTION_MODE = "SELECTION_MODE";
    public static final String RESULT_PATH = "RESULT_PATH";

    private File currentDir;
    private TextView pathView;
    private ArrayAdapter<String> adapter;
    private final List<String> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(this);
        root.addView(pathView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        CheckBox galleryCheckBox = new CheckBox(this);
        int checkBoxId = getResources().getIdentifier("checkBoxEnableGallery", "id", getPackageName());
        if (checkBoxId != 0) {
            galleryCheckBox.setId(checkBoxId);
        }
        galleryCheckBox.setText("Show in gallery");
        galleryCheckBox.setChecked(true);
        galleryCheckBox.setVisibility(View.GONE);
        root.addView(galleryCheckBox);

        Button selectButton = new Button(this);
        selectButton.setText("Select");
        selectButton.setEnabled(getIntent().getBooleanExtra(CAN_SELECT_DIR, false));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDirectorySelected(currentDir.getPath());
            }
        });
        root.addView(selectButton);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = entries.get(position);
                File next = "..".equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
                if (next != null) {
                    showDirectory(next);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);

        String startPath = getIntent().getStringExtra(START_PATH);
        showDirectory(startPath != null ? new File(startPath) : Environment.getExternalStorageDirectory());
    }

    private void showDirectory(File dir) {
        currentDir = dir;
        pathView.setText(dir.getPath());
        entries.clear();
        if (dir.getParentFile() != null) {
            entries.add("..");
        }
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only directories are listed, so no file can be picked. The library's picker
                // lists files too and returns the chosen file's path.
                if (f.isDirectory()) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names);
        entries.addAll(names);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the chosen directory to the caller and closes the picker.
     */
    protected void onDirectorySelected(String directoryPath) {
        Intent result = getIntent();
        result.putExtra(RESULT_PATH, directoryPath);
        setResult(RESULT_OK, result);
        finish();
    }
}
