/*
 * Brings older template elements up to date: for an element tagged "data source configuration",
 * each format-info feature tagged "dynamic configuration" gets "accept header" and
 * "authentication" properties with empty values when they are missing. Template variables are left
 * unchanged.
 */
package com.ibm.rational.rpe.common.template.api.impl;

import com.ibm.rational.rpe.common.data.Feature;
import com.ibm.rational.rpe.common.data.Property;
import com.ibm.rational.rpe.common.template.model.Element;
import com.ibm.rational.rpe.common.template.model.FormatInfo;
import com.ibm.rational.rpe.common.template.model.TemplateVariable;
import com.ibm.rational.rpe.common.utils.PropertyUtils;

public class DynamicDataSourceUpdater implements ElementUpdater {

	@Override
	public void update(TemplateVariable variable) {
	}
	
	@Override
	public void update(Element el) {
		// updates dynamic data source configuration

		if (!el.getTag().equals("data source configuration")) {
			return;
		}
		
		// Elements without format info have no features to update.
		FormatInfo fi = el.getFormatInfo();
		
		if (fi == null) {
			return;
		}

		for (Feature feature : fi.getFeatures()) {
			
			if (feature.getTag().equals("dynamic configuration")) {
			

				Property accept_prop = PropertyUtils.findProperty(feature, "accept header");
				
				// An existing property is kept as is, so running the update twice adds no
				// duplicates.
				if (accept_prop == null) {
					accept_prop = PropertyUtils.makeProperty("accept header", "", "");
					feature.addProperty(accept_prop);
				}
				
				Property authProp = PropertyUtils.findProperty(feature, "authentication");
				
				if (authProp == null) {
					authProp = PropertyUtils.makeProperty("authentication", "", "");
					feature.addProperty(authProp);
				}				
			}
		}
	}


}
