/*
 * Converts a JSON string holding a "banner" object into a BannerVO: the banner's ad id, display
 * time, expiry date, link and type, plus one image description each for its "portrait" and
 * "landscape" objects. Each image object yields file type, image URL, message and size.
 */
package nation.android.supernews.json;

import nation.android.supernews.vo.BannerImageVO;
import nation.android.supernews.vo.BannerVO;

import org.json.JSONObject;

public class BannerJsonParser {

	public static final String BANNER = "banner";
	public static final String ADS_ID = "ads_id";
	public static final String DISPLAY_TIME = "display_time";
	public static final String EXPIRED_DATE = "expired_date";
	public static final String LINK = "link";
	public static final String TYPE = "type";
	
	public static final String PORTRAIT = "portrait";
	public static final String FILE_TYPE = "file_type";
	public static final String IMAGE_URL = "image_url";
	public static final String MESSAGE = "message";
	public static final String SIZE = "size";

	public static final String LANDSCAPE = "landscape";
	
	

	/**
	 * Every lookup uses getString, which throws on a missing key; all exceptions are caught, so
	 * the result is null if the top-level JSON fails to parse, or a partly filled BannerVO if a
	 * later field fails.
	 */
	public BannerVO parser(String jsonStr){
		
		BannerVO result = null;
		
		try{
			
			JSONObject obj = new JSONObject(jsonStr);
			result = new BannerVO();
			
			// getString on a nested object returns its JSON text, which is parsed again, so this
			// works whether "banner" is an embedded object or a JSON string.
			JSONObject bannerObj = new JSONObject(obj.getString(BANNER));
			result.setAdsId(bannerObj.getString(ADS_ID));
			result.setDisplayTime(bannerObj.getString(DISPLAY_TIME));
			result.setExpired_date(bannerObj.getString(EXPIRED_DATE));
			result.setLink(bannerObj.getString(LINK));
			result.setType(bannerObj.getString(TYPE));
			
			JSONObject portraitObj = new JSONObject(bannerObj.getString(PORTRAIT));
			// 1 = portrait image
			BannerImageVO portraitImg = new BannerImageVO(1);
			
			portraitImg.setFileType(portraitObj.getString(FILE_TYPE));
			portraitImg.setImageUrl(portraitObj.getString(IMAGE_URL));
			portraitImg.setMessage(portraitObj.getString(MESSAGE));
			portraitImg.setSize(portraitObj.getString(SIZE));
			
			result.setPortraitImage(portraitImg);
			
			JSONObject landscapeObj = new JSONObject(bannerObj.getString(LANDSCAPE));
			// 2 = landscape image
			BannerImageVO landscapeImg = new BannerImageVO(2);
			
			landscapeImg.setFileType(landscapeObj.getString(FILE_TYPE));
			landscapeImg.setImageUrl(landscapeObj.getString(IMAGE_URL));
			landscapeImg.setMessage(landscapeObj.getString(MESSAGE));
			landscapeImg.setSize(landscapeObj.getString(SIZE));
			
			result.setLandscapeImage(landscapeImg);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return result;
		
	}
	
}
