/*
 * Bundles a command id, its request and two flags, all fixed at construction.
 */
package framework.bean;

/**
 * Describe：Activity栈中的一条命令记录
 */
public class ActivityStackInfo {

	private int commandID;

	private Request request;

	private boolean record;

	private boolean resetStack;

	public ActivityStackInfo(int commandID, Request request, boolean record, boolean resetStack) {
		this.commandID = commandID;
		this.request = request;
		this.record = record;
		this.resetStack = resetStack;
	}
}
