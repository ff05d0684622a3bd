/*
 * Shows a list of personal health record sections and opens the matching screen when an entry is
 * tapped. The list labels come from the personal_health_lv_items string array, and the click
 * handler picks the target activity by the tapped row's position, so the array's order and the
 * switch cases must stay in step. The last entry also passes the user's medical summary link to
 * the screen it opens. The action bar takes its background colour from a string resource.
 */
package com.jalmeren.jalmeren.banglalink;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.FamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.ImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.ProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.VitalsActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class PersonalHealthRecords extends BaseView{


    private ListView listView;
    private String[] lvPersonalHealthRecordNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_health_records);
        android.app.ActionBar actionBar = getActionBar();
        Color color = new Color();
        // The colour is stored as a string resource and parsed at runtime; Color.parseColor throws
        // IllegalArgumentException if that string is not a valid colour such as "#RRGGBB".
        int menuColor = Color.parseColor(getResources().getString(R.string.current_oem_menu_color));
        // Expects the activity's theme to supply an action bar, because getActionBar() is used
        // here without a null check.
        actionBar.setBackgroundDrawable(new ColorDrawable(menuColor));



        listView = (ListView) findViewById(R.id.list_view);
        lvPersonalHealthRecordNames = getResources().getStringArray(R.array.personal_health_lv_items);
        final String personalHealthRecordStrings[] = lvPersonalHealthRecordNames;
        // Each string in the array becomes one row, drawn into the text1 view of the platform's
        // simple_list_item_1 layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PersonalHealthRecords.this, android.R.layout.simple_list_item_1,
                android.R.id.text1, personalHealthRecordStrings);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Position is the row's index in personal_health_lv_items, so reordering that
                // array changes which screen each label opens. Positions 0 to 8 are handled; any
                // row past index 8 is ignored.
                switch (position) {
                    case 0:
                        intent = new Intent(PersonalHealthRecords.this,MedicationsActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(PersonalHealthRecords.this,AllergiesActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(PersonalHealthRecords.this, ConditionsActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(PersonalHealthRecords.this,VitalsActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(PersonalHealthRecords.this,ExerciseActivity.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(PersonalHealthRecords.this,ImmunizationsActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(PersonalHealthRecords.this, ProceduresActivity.class);
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(PersonalHealthRecords.this, FamilyHistoryActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        // The link comes from the user object inherited from BaseView and is
                        // passed to the summary screen under the extra key "medicalSummary".
                        String link = user.medicalSummaryUrl();
                        user.getUserId();
                        intent = new Intent(PersonalHealthRecords.this, MedicalSummaryActivity.class);
                        intent.putExtra("medicalSummary", link);
                        startActivity(intent);
                        break;

                }
            }
        });





    }

    /**
     * This screen takes no height, weight or date input, so these BaseView hooks do nothing here.
     */
    @Override
    protected void handleHeightEntry(String string) {

    }

    @Override
    protected void handleWeightEntry(String string) {

    }

    @Override
    protected void handleDateEntry(Calendar calendar) {

    }
}
