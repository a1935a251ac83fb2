package cn.bmob.social.share.core.data;

/**
 * Stand-in for the Bmob social share SDK's share content: what the app sets. The share dialog shows the title.
 */
public class ShareData {
	private String title;
	private String description;
	private String text;
	private String target_url;
	private String imageUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
