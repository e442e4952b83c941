/*
 * Groups the column entries of the personal center, either as a given list or parsed from a JSON
 * array with one JPCenterColumnBean per element. A null array leaves centerColumn null, not empty.
 */
package com.pelvolin.sell.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPPersonalCenterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<JPCenterColumnBean> centerColumn;
	public JPPersonalCenterBean(List<JPCenterColumnBean> centerColumn) {
		this.centerColumn = centerColumn;
	}
	public JPPersonalCenterBean(JSONArray personalCenterarray){
		if(personalCenterarray != null){
			centerColumn = new ArrayList<JPCenterColumnBean>();
			for(int i=0;i<personalCenterarray.length();i++){
				// An element that is not an object comes back as null from optJSONObject and is
				// passed on to the column constructor.
				JSONObject jsonObject = personalCenterarray.optJSONObject(i);
				centerColumn.add(new JPCenterColumnBean(jsonObject));
			}
		}
	}
	public List<JPCenterColumnBean> getCenterColumn() {
		return centerColumn;
	}
	public void setCenterColumn(List<JPCenterColumnBean> centerColumn) {
		this.centerColumn = centerColumn;
	}
	
	
	

}
