/*
 * Shows an About screen made of three grouped tables: six general entries, one recommendation
 * entry and two legal entries, each a labelled row with an icon. onCreate inflates the about
 * layout, binds the three UITableView fields, sets a title carrying the app version, then calls
 * createLists, which fills and commits each table in turn. Each table must be bound before its
 * list method runs, because those methods write straight into the fields. The weight, height and
 * date handlers required by BaseView have empty bodies here.
 */
package com.jalmeren.jalmeren.views.about;

import android.content.pm.PackageManager;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AboutView extends BaseView {

	// UI references
	protected UITableView genieTableView;
	/**
	 * Holds the single Tell a Friend row, filled by createList2.
	 */
	protected UITableView reccomendationTableView;
	/**
	 * Holds the Terms of Use and Privacy Policy rows, filled by createList3.
	 */
	protected UITableView legalTableView;

	/**
	 * setContentView has to come before the findViewById calls; otherwise the lookups search no
	 * layout, the table fields stay null and createLists fails on its first add.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		genieTableView = (UITableView) findViewById(R.id.genieTableView);
		reccomendationTableView = (UITableView) findViewById(R.id.reccomendationTableView);
		legalTableView = (UITableView) findViewById(R.id.legalTableView);

		// Utility.getAppVersion can throw NameNotFoundException; then the stack trace is printed
		// and the title is left as it was. For version 2.1 the title reads "About (Version 2.1 )",
		// with the space before the closing bracket kept.
		try {
			setTitle("About (Version " + Utility.getAppVersion(this) + " )");
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		createLists();

	}

	@Override
	protected void handleWeightEntry(String weightString) {}

	@Override
	protected void handleHeightEntry(String heightString) {}

	@Override
	protected void handleDateEntry(Calendar calendar) {}
	
	/**
	 * Creates the table list items
	 */
	protected void createLists() {

		// Each call fills and commits a different table, so the three calls do not depend on one
		// another's results.
		createList1();
		createList2();
		createList3();

	}

	/**
	 * Creates the first table list
	 */
	protected void createList1() {

		// News item
		BasicItem newsItem = new BasicItem("News");
		newsItem.setDrawable(R.drawable.news2x);
		genieTableView.addBasicItem(newsItem);

		// Tutorial item
		BasicItem jalmeRenTutorialItem = new BasicItem("Tutorial");
		jalmeRenTutorialItem.setDrawable(R.drawable.tutorial2x);
		genieTableView.addBasicItem(jalmeRenTutorialItem);

		// OEM website item
		BasicItem jalmeRenWebsiteItem = new BasicItem(getResources().getString(R.string.oem_name));
		jalmeRenWebsiteItem.setDrawable(R.drawable.website2x);
		genieTableView.addBasicItem(jalmeRenWebsiteItem);

		// Tell us how we can improve item
		BasicItem tellUsHowItem = new BasicItem("Tell us How We Can Improve");
		tellUsHowItem.setDrawable(R.drawable.feedback2x);
		genieTableView.addBasicItem(tellUsHowItem);

		// Report a problem item
		BasicItem reportProbItem = new BasicItem("Report a Problem");
		reportProbItem.setDrawable(R.drawable.bug2x);
		genieTableView.addBasicItem(reportProbItem);

		// Rate Our app item
		BasicItem rateOurAppItem = new BasicItem("Rate Our App");
		rateOurAppItem.setDrawable(R.drawable.rateapp2x2x);
		genieTableView.addBasicItem(rateOurAppItem);

		// commit follows the last add, so all six rows are in place when the table is committed; a
		// new row belongs before this call.
		genieTableView.commit();

	}

	/**
	 * Creates the second table list
	 */
	protected void createList2() {

		// Tell a friend item
		BasicItem tellAFriendItem = new BasicItem("Tell a Friend");
		tellAFriendItem.setDrawable(R.drawable.tellafriend2x);
		reccomendationTableView.addBasicItem(tellAFriendItem);

		reccomendationTableView.commit();

	}

	/**
	 * Creates the third table list
	 */
	protected void createList3() {

		// Terms of use item
		BasicItem termsOfUseItem = new BasicItem("Terms of Use");
		termsOfUseItem.setDrawable(R.drawable.termsofuse2x);
		legalTableView.addBasicItem(termsOfUseItem);

		// Privacy policy item
		BasicItem privacyPolicyItem = new BasicItem("Privacy Policy");
		privacyPolicyItem.setDrawable(R.drawable.privacy2x);
		legalTableView.addBasicItem(privacyPolicyItem);

		legalTableView.commit();

	}

}
