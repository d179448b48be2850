/*
 * Lists text entries from a bundled asset file and returns the tapped entry to the caller as the
 * "poetry" extra. The IS_TWO_LINES extra chooses both the file and how it is split. With it, each
 * pair of lines becomes one two-line entry; without it, each line is its own entry. initComponents
 * stores the extra in isTwoLines before calling readFile, because readFile reads that field.
 */
package com.zendetro.funnymemescreator;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class PoetryActivity extends EmilyActivity implements AdapterView.OnItemClickListener {

    public static final String IS_TWO_LINES = "two_lines";

    private ListView lvContent;
    private boolean isTwoLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        initComponents(false);
        adBannerManager.showBanner(findViewById(R.id.adContainer), AdBannerManager.BANNER_AD_UNITS);
    }

    private void initComponents(boolean restart){
        isTwoLines = getIntent().getBooleanExtra(IS_TWO_LINES, false);
        lvContent = findViewById(R.id.lvContent);
        lvContent.setAdapter(new PoetryAdapter(this, readFile(isTwoLines ? "funny.txt" : "fawad.txt"), isTwoLines));
        lvContent.setOnItemClickListener(this);
    }

    private ArrayList<String> readFile(String fileName) {
        ArrayList<String> lines = new ArrayList<>();
        String entry="";
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((getAssets().open(fileName))))) {
            String line = "";
            boolean isLineOne=false;
            // Lines are trimmed, and blank lines still count. In two-line mode, "a", "b", "c" give
            // one entry "a" plus a newline plus "b", and the unpaired "c" is never added.
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if(isTwoLines) {
                    if (!isLineOne) {
                        isLineOne = true;
                        entry = line;
                        continue;
                    } else {
                        entry = entry + "\n" + line;
                        isLineOne = false;
                    }
                    lines.add(entry);
                } else {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // A read error is logged, and the entries gathered so far are still returned, possibly
            // none.
            Log.e("Exception", e.toString());
        }
        return lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String poetry = (String)parent.getItemAtPosition(position);
        Intent result = new Intent();
        result.putExtra("poetry", poetry);
        // The result is set before finish, so the opener gets the text in onActivityResult.
        setResult(RESULT_OK, result);
        finish();
    }
}
