/*
 * Carries one reading for the inherited create call; the setters fill vitalData for either a
 * height reading or a weight reading.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.LinkedHashMap;

/**
 * One vital reading of the user: vitalTypeId "7" height, "6" weight, taken at vitalDate (epoch
 * ms), with the values in vitalData.
 */
public class Vital extends RestfulResource {
	private String vitalTypeId, vitalDate;
	/**
	 * Insertion ordered, so the keys keep the order in which the setters put them.
	 */
	private LinkedHashMap<String, String> vitalData = new LinkedHashMap<String, String>();

	/** usSystem "1" when the height is in inches, "0" when in centimetres. */
	public void setHeightVitalData(String height, String usSystem) {
		// Clearing first means a vital holds the keys of one reading type only, never a mix of
		// height and weight.
		vitalData.clear();
		vitalData.put("height", height);
		vitalData.put("usSystem", usSystem);
	}

	/** unit "lbs" or "kg". */
	public void setWeightVitalData(String weight, String bmi, String unit) {
		vitalData.clear();
		vitalData.put("weight", weight);
		vitalData.put("bmi", bmi);
		vitalData.put("unit", unit);
	}

	@Override
	public String createUri() {
		return "Vitals/Add";
	}

	public void setVitalTypeId(String vitalTypeId) {
		this.vitalTypeId = vitalTypeId;
	}

	public void setVitalDate(String vitalDate) {
		this.vitalDate = vitalDate;
	}
}
