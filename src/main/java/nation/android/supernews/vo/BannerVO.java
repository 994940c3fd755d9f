/*
 * Holds one banner ad's fields as plain strings (id, display time, type, expiry date and link)
 * plus two BannerImageVO references for portrait and landscape. The accessors only store and
 * return values, with no parsing, validation or copying, so dates and times stay in whatever text
 * form the caller supplies.
 */
package nation.android.supernews.vo;

public class BannerVO {

	private String adsId;
	private String displayTime;
	private String type;
	private String expired_date;
	private String link;
	/**
	 * Either image reference stays null until its setter runs, so a caller choosing an orientation
	 * has to handle a missing one.
	 */
	private BannerImageVO portraitImage;
	private BannerImageVO landscapeImage;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAdsId() {
		return adsId;
	}

	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public String getDisplayTime() {
		return displayTime;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExpired_date() {
		return expired_date;
	}

	public void setExpired_date(String expired_date) {
		this.expired_date = expired_date;
	}

	public BannerImageVO getPortraitImage() {
		return portraitImage;
	}

	public void setPortraitImage(BannerImageVO portraitImage) {
		this.portraitImage = portraitImage;
	}

	public BannerImageVO getLandscapeImage() {
		return landscapeImage;
	}

	public void setLandscapeImage(BannerImageVO landscapeImage) {
		this.landscapeImage = landscapeImage;
	}

}
