package cn.bmob.social.share.core.data;

/**
 * Stand-in for the Bmob social share SDK's share content: what the app sets. The share dialog shows the title;
 * nothing is sent to a platform, so the rest is not kept.
 */
public class ShareData {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
	}

	public void setText(String text) {
	}

	public void setTarget_url(String target_url) {
	}

	public void setImageUrl(String imageUrl) {
	}
}
