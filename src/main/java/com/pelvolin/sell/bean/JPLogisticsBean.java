/*
 * Holds the tracking details of one shipment, parsed from a JSON object. It keeps the company
 * fields and turns each element of the "data" array into a JPLogisticsMsgBean in msgs. When given
 * a null object it returns early, so every field, msgs included, stays null.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.bean.JPLogisticsMsgBean;
import com.pelvolin.client.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPLogisticsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nu;
	private String express_no;

	private String comcontact;
	private String companytype;
	private String companyname;
	private String companyurl; 
	/**
	 * The constructor does not fill this field; the "data" array goes into msgs.
	 */
	private String data;
    private String location;
    private String time;

	public String getNu() {
		return nu;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getComcontact() {
		return comcontact;
	}

	public void setComcontact(String comcontact) {
		this.comcontact = comcontact;
	}

	public String getCompanytype() {
		return companytype;
	}

	public void setCompanytype(String companytype) {
		this.companytype = companytype;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getCompanyurl() {
		return companyurl;
	}

	public void setCompanyurl(String companyurl) {
		this.companyurl = companyurl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Only setContext touches this field. The shown code has no getter for it.
	 */
	private String context;

	public void setContext(String context) {
		this.context = context;
	}
    public JPLogisticsBean(JSONObject json){
    	if(json == null)
			return;
    	this.nu = json.optString("nu");
    	this.express_no = json.optString("express_no");
    	this.comcontact = json.optString("comcontact");
    	this.companytype = json.optString("companytype");
    	// The JSON keys here are camel-cased ("companyName", "companyUrl"), unlike the field
    	// names.
    	this.companyname = json.optString("companyName");
    	this.companyurl = json.optString("companyUrl");
    	JSONArray dataArray = json.optJSONArray("data");
    	// Because this runs after the null check, msgs is a non-null list, possibly empty,
    	// whenever a JSON object was given.
    	msgs = new ArrayList<JPLogisticsMsgBean>();
    	if(!JsonParser.isEmpty(dataArray)){
    		  for(int i=0;i<dataArray.length();i++){
    			  JSONObject jsonInfo = dataArray.optJSONObject(i);
    			  // Each element goes through optJSONObject, so an element that is not an object
    			  // reaches the message constructor as null.
    			  JPLogisticsMsgBean msg = new JPLogisticsMsgBean(jsonInfo);
    			  msgs.add(msg);
    		  }
    	}
    }
    public List<JPLogisticsMsgBean> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<JPLogisticsMsgBean> msgs) {
		this.msgs = msgs;
	}
	public List<JPLogisticsMsgBean> msgs;
}
