/* Stand-in for the Xinhua analytics SDK's user-behaviour record (org.xinhua.analytics.analytics.BeHaviorInfo). */
package org.xinhua.analytics.analytics;

public class BeHaviorInfo {
	private String operateObjID;
	private String operateType;

	public String getOperateObjID() { return operateObjID; }
	public void setOperateObjID(String operateObjID) { this.operateObjID = operateObjID; }
	public String getOperateType() { return operateType; }
	public void setOperateType(String operateType) { this.operateType = operateType; }
}
