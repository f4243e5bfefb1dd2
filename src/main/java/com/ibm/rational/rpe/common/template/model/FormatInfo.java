/*
 * Feature subtype for formatting settings; copyFormatInfo builds a new instance and fills it
 * through the inherited copyFeatures and copyProperties helpers.
 */
package com.ibm.rational.rpe.common.template.model;

import com.ibm.rational.rpe.common.data.Feature;

/**
 * The class representing the formatting feature.
 */
public class FormatInfo extends Feature {

	
	// CONSTRUCTOR
    public FormatInfo() {
    	
    }

    public FormatInfo copyFormatInfo(){
		FormatInfo newFormatInfo = new FormatInfo();
		copyFeatures(this,newFormatInfo);
		copyProperties(this, newFormatInfo);
		return newFormatInfo;
    }
}
