/*
 * Collects one banner image's fields through setters after construction. The type is fixed by the
 * constructor, and of the other fields only imageUrl can be read back.
 */
package nation.android.supernews.vo;

/**
 * One image of a banner: type 1 is portrait, 2 landscape. Values are kept as they arrive.
 */
public class BannerImageVO {

	private int type;
	private String fileType;
	private String imageUrl;
	private String message;
	private String size;

	public BannerImageVO(int type) {
		this.type = type;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
