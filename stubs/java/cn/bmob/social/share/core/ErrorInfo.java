package cn.bmob.social.share.core;

/**
 * Stand-in for the Bmob social share SDK's error description; the app only names the type.
 */
public class ErrorInfo {
}
