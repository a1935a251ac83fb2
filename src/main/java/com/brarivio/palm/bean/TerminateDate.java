package com.brarivio.palm.bean;

/**
 * 券的终止日期，服务端以对象下发；目前没有代码读取它的成员。
 */
public class TerminateDate {
}
