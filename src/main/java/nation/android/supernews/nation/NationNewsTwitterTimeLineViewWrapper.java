/*
 * Holds the child views of one full timeline row, adding the user picture and user name to the
 * message, time, share and media views of the compact row holder. Each getter searches the row
 * passed in at construction by id on its first call and keeps the result, so later calls skip the
 * search.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class NationNewsTwitterTimeLineViewWrapper {
	View base;
	ImageView image = null;
	TextView username = null;
	TextView timeago = null;
	TextView message = null;
	ImageButton share = null;
	ImageView nsn = null;
	ImageView photo = null;
	ImageView audio = null;
	ImageView video = null;
	NationNewsTwitterTimeLineViewWrapper(View base) {
		this.base = base;
	}
	public ImageView getNsn() {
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
	/**
	 * Every cast like this one throws ClassCastException when the id names a view of another type.
	 */
	ImageView getImageView() {
		if (image == null) {
			image = (ImageView) base.findViewById(R.id.userPic);
		}
		return(image);
	}
	public TextView getUsername() {
		if (username == null) {
			username = (TextView) base.findViewById(R.id.userName);
		}
		return(username);
	}
	public TextView getTimeago() {
		// Searches the same timeAgo id as the compact row holder.
		if (timeago == null) {
			timeago = (TextView) base.findViewById(R.id.timeAgo);
		}
		return(timeago);
	}
	public TextView getMessage() {
		if (message == null) {
			message = (TextView) base.findViewById(R.id.tweetMessage);
		}
		return(message);
	}
	public ImageButton getShare() {
		if (share == null) {
			share = (ImageButton) base.findViewById(R.id.shareBtn);
		}
		return(share);
	}
}
