/* Stand-in for ShareSDK's Platform: a share target by name, and the parameters of one share. */
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		public String platform;
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String url;
		public String comment;
		public String site;
		public String siteUrl;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
