/*
 * Shows the profile section menu, with each section as a single icon row in its own UITableView.
 * onCreate sets the layout, binds the seven table views and then calls createLists, which adds one
 * item to each table and commits it. The date, height and weight entry callbacks from BaseView do
 * nothing here.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class OptionsMenuProfileView extends BaseView{	
	
	protected UITableView generalTableView;
	protected UITableView providersTableView;
	protected UITableView insuranceTableView;
	protected UITableView prescriptionSavingsCardTableView;
	protected UITableView caregiversTableView;
	protected UITableView emergencyContactsTableView;
	protected UITableView devicesAppsTableView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the lookups below, since they search this layout.
		setContentView(R.layout.options_menu_profile);
		generalTableView = (UITableView) findViewById(R.id.generalTableView);
		providersTableView = (UITableView) findViewById(R.id.providersTableView);
		insuranceTableView = (UITableView) findViewById(R.id.insuranceTableView);
		prescriptionSavingsCardTableView = (UITableView) findViewById(R.id.prescriptionSavingsCardTableView);
		caregiversTableView = (UITableView) findViewById(R.id.caregiversTableView);
		emergencyContactsTableView = (UITableView) findViewById(R.id.emergencyContactsTableView);
		devicesAppsTableView = (UITableView) findViewById(R.id.devicesAppsTableView);
		// Called after every table field is bound, since createLists dereferences each one.
		createLists();
	}	
	
	/**
	 * Each section follows the same order: build the item, set its icon, add it to its own table,
	 * then commit. A new section needs its own UITableView in the layout and a field bound in
	 * onCreate before it can be added here.
	 */
	private void createLists() {
		//General
		BasicItem generalBasicItemItem = new BasicItem("General");
		generalBasicItemItem.setDrawable(R.drawable.id_card32x32);
		generalTableView.addBasicItem(generalBasicItemItem);
		generalTableView.commit();
		//Providers
		BasicItem providersBasicItemItem = new BasicItem("Providers");
		providersBasicItemItem.setDrawable(R.drawable.find_providers);
		providersTableView.addBasicItem(providersBasicItemItem);
		providersTableView.commit();
		//Insurance
		BasicItem insuranceBasicItemItem = new BasicItem("Insurance");
		insuranceBasicItemItem.setDrawable(R.drawable.medical_summary);
		insuranceTableView.addBasicItem(insuranceBasicItemItem);
		insuranceTableView.commit();
		//Psc
		BasicItem prescriptionSavingsCardBasicItemItem = new BasicItem("Prescription Savings Card");
		prescriptionSavingsCardBasicItemItem.setDrawable(R.drawable.family_wize_genie_card_horizontal);
		prescriptionSavingsCardTableView.addBasicItem(prescriptionSavingsCardBasicItemItem);
		prescriptionSavingsCardTableView.commit();
		//Caregivers
		BasicItem caregiversBasicItemItem = new BasicItem("Caregivers");
		caregiversBasicItemItem.setDrawable(R.drawable.switch_user128);
		caregiversTableView.addBasicItem(caregiversBasicItemItem);
		caregiversTableView.commit();
		//Emergency Contacts
		BasicItem emergencyContactsBasicItemItem = new BasicItem("Emergency Contacts");
		emergencyContactsBasicItemItem.setDrawable(R.drawable.first_aid);
		emergencyContactsTableView.addBasicItem(emergencyContactsBasicItemItem);
		emergencyContactsTableView.commit();
		//Devices & Apps
		BasicItem devicesAppsBasicItemItem = new BasicItem("Devices & Apps");
		devicesAppsBasicItemItem.setDrawable(R.drawable.fitibit);
		devicesAppsTableView.addBasicItem(devicesAppsBasicItemItem);
		devicesAppsTableView.commit();
	}

	/**
	 * This screen takes no date, height or weight entries, so all three callbacks ignore their
	 * argument.
	 */
	@Override
	protected void handleDateEntry(Calendar calendar) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}
	
}
