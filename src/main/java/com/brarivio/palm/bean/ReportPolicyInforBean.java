/*
 * Serializable result of a policy query. It holds a key, a status code and a message, the business
 * and vehicle insurance lists, two assured strings, and nested lists of insurance labels.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportPolicyInforBean implements Serializable {  

	private String key;
	private ArrayList<PolicyInforbusinessInsuranceBean> businessInsurance;
	private String message;
	private ArrayList<PolicyInforBean> vehicleInsurance;//车险列表
	/**
	 * Primitive int, so a result whose code was never set reads 0.
	 */
	private int code;
	/**
	 * Both assured strings start empty, not null.
	 */
	private String vehicleAssured="";

	private String businnessAssured="";
	/**
	 * A list of lists: each inner list holds InsureLabelBean entries, and the outer order is kept
	 * as given.
	 */
	private ArrayList<ArrayList<InsureLabelBean>> businessInsuranceKinds;
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Getters widen the stored ArrayList to List, while setters still demand an ArrayList, so a
	 * caller cannot pass another List type back in.
	 */
	public List<PolicyInforbusinessInsuranceBean> getBusinessInsurance() {
		return businessInsurance;
	}
	public void setBusinessInsurance(ArrayList<PolicyInforbusinessInsuranceBean>businessInsurance) {
		this.businessInsurance = businessInsurance;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<PolicyInforBean> getVehicleInsurance() {
		return vehicleInsurance;
	}
	public void setVehicleInsurance(ArrayList<PolicyInforBean> vehicleInsurance) {
		this.vehicleInsurance = vehicleInsurance;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getVehicleAssured() {
		return vehicleAssured;
	}
	public void setVehicleAssured(String vehicleAssured) {
		this.vehicleAssured = vehicleAssured;
	}
	public String getBusinnessAssured() {
		return businnessAssured;
	}
	public void setBusinnessAssured(String businnessAssured) {
		this.businnessAssured = businnessAssured;
	}
	public ArrayList<ArrayList<InsureLabelBean>> getBusinessInsuranceKinds() {
		return businessInsuranceKinds;
	}
	public void setBusinessInsuranceKinds(
			ArrayList<ArrayList<InsureLabelBean>> businessInsuranceKinds) {
		this.businessInsuranceKinds = businessInsuranceKinds;
	} 
	
	
	

	
}
