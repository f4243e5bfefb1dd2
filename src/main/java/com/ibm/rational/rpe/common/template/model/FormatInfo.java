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
		// Properties are copied only when there are sub-features; a format with properties alone
		// loses them.
		if(this.getFeatures().size() != 0){
			copyProperties(this, newFormatInfo);
		}
		return newFormatInfo;
    }
}
