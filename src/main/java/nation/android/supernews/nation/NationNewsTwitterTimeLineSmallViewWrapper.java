/*
 * Caches the child views of one compact timeline row so each is looked up inside the row at most
 * once after it is found. The row is passed in at construction, and each getter searches it by id
 * on first use and then returns the stored view.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class NationNewsTwitterTimeLineSmallViewWrapper {
	View base;
	TextView message = null;
	TextView timeAgo = null;
	ImageButton share = null;
	ImageView nsn = null;
	ImageView photo = null;
	ImageView audio = null;
	ImageView video = null;
	NationNewsTwitterTimeLineSmallViewWrapper(View base) {
		this.base = base;
	}
	public ImageView getNsn() {
		// A null field means the view has not been found yet, so if the row has no view with this
		// id the search repeats on every call.
		if (nsn == null) {
			nsn = (ImageView) base.findViewById(R.id.tweet_timeline_nsn);
		}
		return(nsn);
	}
	public ImageView getPhoto() {
		if (photo == null) {
			photo = (ImageView) base.findViewById(R.id.tweet_timeline_photo);
		}
		return(photo);
	}
	public ImageView getAudio() {
		if (audio == null) {
			audio = (ImageView) base.findViewById(R.id.tweet_timeline_audio);
		}
		return(audio);
	}
	public ImageView getVideo() {
		if (video == null) {
			video = (ImageView) base.findViewById(R.id.tweet_timeline_video);
		}
		return(video);
	}
	public TextView getMessage() {
		if (message == null) {
			message = (TextView) base.findViewById(R.id.tweetMessage);
		}
		return(message);
	}
	public TextView getTimeAgo() {
		if (timeAgo == null) {
			timeAgo = (TextView) base.findViewById(R.id.timeAgo);
		}
		return(timeAgo);
	}
	public ImageButton getShare() {
		if (share == null) {
			share = (ImageButton) base.findViewById(R.id.shareBtn);
		}
		return(share);
	}
}
