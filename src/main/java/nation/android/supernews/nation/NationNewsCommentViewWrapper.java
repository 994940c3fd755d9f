/*
 * Lazily finds and caches the user name and comment TextViews of one comment row, so each is
 * looked up at most once.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.TextView;

class NationNewsCommentViewWrapper {
	TextView username = null;

	TextView comment = null;

	View base;

	NationNewsCommentViewWrapper(View base) {
		this.base = base;
	}

	public TextView getUsername() {
		if (username == null) {
			username = (TextView) base.findViewById(R.id.userNameText);
		}

		return (username);
	}

	public TextView getComment() {
		if (comment == null) {
			comment = (TextView) base.findViewById(R.id.commentText);
		}

		return (comment);
	}
}
