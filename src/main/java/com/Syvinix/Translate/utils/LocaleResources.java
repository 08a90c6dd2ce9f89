/*
 * Maps a language string to a localized cancelled-cashbox stencil drawable and to the name of a
 * localized services JSON resource, each by testing language codes as substrings in a fixed order.
 */
package com.Syvinix.Translate.utils;

import com.Syvinix.Translate.R;

public class LocaleResources {
	
	// RESOURCE ARRANGEMENTS:
	
	private static int[] stencilResIds = new int[] {
		R.drawable.stencil_cashbox_cancelled_de,
		R.drawable.stencil_cashbox_cancelled_en,
		R.drawable.stencil_cashbox_cancelled_fr,
		R.drawable.stencil_cashbox_cancelled_nl,
		R.drawable.stencil_cashbox_cancelled_da,
		R.drawable.stencil_cashbox_cancelled_es,
		R.drawable.stencil_cashbox_cancelled_it,
		R.drawable.stencil_cashbox_cancelled_pt,
		R.drawable.stencil_cashbox_cancelled_tr,
		R.drawable.stencil_cashbox_cancelled_gr,
	};
	
	/**
	 * Null gives 0; otherwise the first code found anywhere in lang wins, so "en_US" yields index
	 * 1, and an unmatched string such as "ja" falls back to the German stencil at index 0.
	 */
	public static int stencilForLocale(String lang) {
		
		int stencil = 0;
		
		if (lang != null) {
			
			// Greek is tested as "el" and picks index 9, the stencil suffixed gr.
			if (lang.contains("de"))	stencil = stencilResIds[0];
			else if (lang.contains("en"))	stencil = stencilResIds[1];
			else if (lang.contains("fr"))    stencil = stencilResIds[2];
			else if (lang.contains("nl"))    stencil = stencilResIds[3];
			else if (lang.contains("da"))    stencil = stencilResIds[4];
			else if (lang.contains("es"))    stencil = stencilResIds[5];
			else if (lang.contains("it"))    stencil = stencilResIds[6];
			else if (lang.contains("pt"))    stencil = stencilResIds[7];
			else if (lang.contains("tr"))    stencil = stencilResIds[8];
			else if (lang.contains("el"))    stencil = stencilResIds[9];
			else stencil = stencilResIds[0];
			
			
		}
		
		return stencil;
	}
	
	public static String servicesJsonForLocale(String lang) {
		
		// Base name returned for null or unmatched input, unlike the stencil lookup, which falls
		// back to German.
		String filename = "services_json";
		
		if (lang != null) {
			
			// Same order as the stencil checks; "el" again maps to the GR suffix.
			if (lang.contains("de"))	filename = "services_json_DE";
			else if (lang.contains("en"))	filename = "services_json_EN";
			else if (lang.contains("fr"))    filename = "services_json_FR";
			else if (lang.contains("nl"))    filename = "services_json_NL";
			else if (lang.contains("da"))    filename = "services_json_DA";
			else if (lang.contains("es"))    filename = "services_json_ES";
			else if (lang.contains("it"))    filename = "services_json_IT";
			else if (lang.contains("pt"))    filename = "services_json_PT";
			else if (lang.contains("tr"))    filename = "services_json_TR";
			else if (lang.contains("el"))    filename = "services_json_GR";

		}
		
		return filename;
	}
	

}
