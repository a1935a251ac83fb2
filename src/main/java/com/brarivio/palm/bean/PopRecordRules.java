/*
 * Keeps pop-up counters for one ad and decides, against a list of rules, whether the ad may pop
 * again. checkRules first clears the per-day counters when the last pop fell on an earlier
 * calendar day. It then uses reflection to call the check method whose name equals each rule's
 * type, and any false blocks the pop. confirm and cancel each add one to the total and today
 * counters and to their own pair. Each then stamps the time and hands the record to the
 * AdsScreenPopUtil singleton to save.
 */
package com.brarivio.palm.bean;

import com.brarivio.palm.utils.AdsScreenPopUtil;
import com.brarivio.palm.utils.DateUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class PopRecordRules implements Serializable{
	private static final long serialVersionUID = 1L;
	private String adsId;
	/**
	 * 上次弹出日期
	 */
	private Date lastPopDate;
	/**
	 * 确认弹出次数
	 */
	private int confirmTimes;
	/**
	 * 取消弹出次数
	 */
	private int cancelTimes;
	/**
	 * 总弹出次数
	 */
	private int popTimes;
	/**
	 * 当天确认弹出次数
	 */
	private int confirmTodayTimes;
	/**
	 * 当天取消弹出次数
	 */
	private int cancelTodayTimes;
	/**
	 * 当天总弹出次数
	 */
	private int popTodayTimes;

	private String groupId;
	
	public PopRecordRules() {
	}

	public PopRecordRules(Date lastPopDate, int confirmTimes,
			int cancelTimes, int popTimes, int confirmTodayTimes,
			int cancelTodayTimes, int popTodayTimes, String groupId, String adsId) {
		super();
		this.lastPopDate = lastPopDate;
		this.confirmTimes = confirmTimes;
		this.cancelTimes = cancelTimes;
		this.popTimes = popTimes;
		this.confirmTodayTimes = confirmTodayTimes;
		this.cancelTodayTimes = cancelTodayTimes;
		this.popTodayTimes = popTodayTimes;
		this.groupId = groupId;
		this.adsId = adsId;
	}

	/**
	 * Compares the yyyyMMdd strings of lastPopDate and now, so the reset follows the calendar day,
	 * not 24 hours: a pop at 23:59 is cleared at 00:00. Totals are kept, and when there is no
	 * lastPopDate nothing changes.
	 */
	public void resetTimesAfterDay(){
		if(lastPopDate != null){
			boolean isSameDay = DateUtil.formatDate(lastPopDate,"yyyyMMdd").equalsIgnoreCase(DateUtil.formatDate(new Date(), "yyyyMMdd"));
			if(!isSameDay){
				this.cancelTodayTimes=0;
				this.confirmTodayTimes=0;
				this.popTodayTimes=0;
			}
		}
	}
	public String getAdsId() {
		return adsId;
	}

	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	/**
	 * 弹出间隔
	 */
	private int popInterval;

	/**
	 * The PopInterval check takes its interval from the rule's parameter, not from this field.
	 */
	public int getPopInterval() {
		return popInterval;
	}

	public void setPopInterval(int popInterval) {
		this.popInterval = popInterval;
	}

	public Date getLastPopDate() {
		return lastPopDate;
	}

	public void setLastPopDate(Date lastPopDate) {
		this.lastPopDate = lastPopDate;
	}

	public int getConfirmTimes() {
		return confirmTimes;
	}

	public void setConfirmTimes(int confirmTimes) {
		this.confirmTimes = confirmTimes;
	}

	public int getCancelTimes() {
		return cancelTimes;
	}

	public void setCancelTimes(int cancelTimes) {
		this.cancelTimes = cancelTimes;
	}

	public int getPopTimes() {
		return popTimes;
	}

	public void setPopTimes(int popTimes) {
		this.popTimes = popTimes;
	}

	public int getConfirmTodayTimes() {
		return confirmTodayTimes;
	}

	public void setConfirmTodayTimes(int confirmTodayTimes) {
		this.confirmTodayTimes = confirmTodayTimes;
	}

	public int getCancelTodayTimes() {
		return cancelTodayTimes;
	}

	public void setCancelTodayTimes(int cancelTodayTimes) {
		this.cancelTodayTimes = cancelTodayTimes;
	}

	public int getPopTodayTimes() {
		return popTodayTimes;
	}

	public void setPopTodayTimes(int popTodayTimes) {
		this.popTodayTimes = popTodayTimes;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Counts an accepted pop. Day counters are cleared only by resetTimesAfterDay, which this
	 * method does not call; checkRules does.
	 */
	public void confirm() {
		this.popTimes = this.popTimes + 1;
		this.popTodayTimes = this.popTodayTimes + 1;
		
		this.confirmTimes = this.confirmTimes +1;
		this.confirmTodayTimes = this.confirmTodayTimes + 1;
		
		lastPopDate = new Date();
		AdsScreenPopUtil.getInstance().savePopRecords(this);
		
	}

	
	public void pop() {
	}


	/**
	 * Same bookkeeping as confirm, but on the cancel pair.
	 */
	public void cancel() {
		this.popTimes = this.popTimes + 1;
		this.popTodayTimes = this.popTodayTimes + 1;
		
		this.cancelTimes = this.cancelTimes +1;
		this.cancelTodayTimes = this.cancelTodayTimes + 1;
		
		lastPopDate = new Date();
		AdsScreenPopUtil.getInstance().savePopRecords(this);
	}

	/**
	 * Passes when more milliseconds than the rule value times 1000 have passed since the last pop,
	 * so the value is in seconds. With a value of 60 and a pop 30 s ago, 30000 > 60000 fails.
	 * Math.abs also lets a last pop dated in the future pass once it is far enough away.
	 */
	public boolean PopInterval(AdsScreenPopRules rule) {
		Date now = new Date();
		//首次弹出不判断间隔
		if(getLastPopDate()==null) {
			return true;
		}
		//判断间隔
		if(Math.abs(now.getTime()-getLastPopDate().getTime())>(getValue(rule)*1000)){  
			return true;
		}
		return false;
	}
	
	
	/**
	 * Each max check passes while its counter is still below the rule value. With a limit of 3,
	 * two confirms pass and three fail. A value of 0 fails for any count of 0 or more.
	 */
	public boolean ConfirmMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getConfirmTimes()){
			falg = true;
		}
		return falg;
	}

	
	public boolean CancelMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getCancelTimes()){
			falg = true;
		}
		return falg;
	}

	
	public boolean PopMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getPopTimes()){
			falg = true;
		}
		return falg;
	}

	
	public boolean ConfirmTodayMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getConfirmTodayTimes()){
			falg = true;
		}
		return falg;
	}

	
	public boolean CancelTodayMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getCancelTodayTimes()){
			falg = true;
		}
		return falg;
	}

	
	public boolean PopTodayMaxTimes(AdsScreenPopRules rule) {
		boolean falg = false;
		if(getValue(rule)>getPopTodayTimes()){
			falg = true;
		}
		return falg;
	}

	/**
	 * Returns the value of the last parameter in the list, or 0 when the list is empty. A
	 * non-numeric value throws NumberFormatException.
	 */
	private int getValue(AdsScreenPopRules rule){
		List<AdsScreenPopRuleParams> params = rule.getAdsScreenpopRuleParams();
		int value = 0;
		for(AdsScreenPopRuleParams param : params){
			value = Integer.parseInt(param.getParamValue());
		}
		return value;
	}
	
	public boolean checkRules(List<AdsScreenPopRules> rules){
		// With no rules the ad may always pop, and the day reset below is then skipped.
		if(rules==null||rules.size()==0){
			return true;//没有规则，表示可以弹出
		}
		this.resetTimesAfterDay();
		// 每条规则的类型即本类中同名检查方法
		for (AdsScreenPopRules rule : rules) {
			Method method;
			try {
				// Lookup is by exact, case-sensitive public method name with one AdsScreenPopRules
				// parameter, which is why the checks have capitalised names. Renaming a check
				// silently disables rules of that type.
				method = this.getClass().getMethod(rule.getRuleType(),AdsScreenPopRules.class);
				Object[] objects = {rule};
				if(!(Boolean)method.invoke(this,objects)){
					return false;
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "PopRecordRules [recordPopDate=" + lastPopDate
				+ ", confirmTimes=" + confirmTimes + ", cancelTimes="
				+ cancelTimes + ", popTimes=" + popTimes
				+ ", confirmTodayTimes=" + confirmTodayTimes
				+ ", cancelTodayTimes=" + cancelTodayTimes + ", popTodayTimes="
				+ popTodayTimes + ", groupId=" + groupId + "]";
	}
	
	
}
