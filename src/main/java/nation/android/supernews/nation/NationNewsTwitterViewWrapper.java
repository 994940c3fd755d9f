/*
 * Caches the picture, label and check box of one user row, searching the row passed in at
 * construction by id on a getter's first call and reusing the found view after that.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NationNewsTwitterViewWrapper {
	View base;
	ImageView image = null;
	TextView label = null;
	CheckBox check = null;
	NationNewsTwitterViewWrapper(View base) {
		this.base = base;
	}
	ImageView getImageView() {
		if (image == null) {
			image = (ImageView) base.findViewById(R.id.userPic);
		}
		return(image);
	}
	CheckBox getCheckBox() {
		if (check == null) {
			check = (CheckBox) base.findViewById(R.id.userCheck);
		}
		return(check);
	}
	TextView getLabel() {
		if (label == null) {
			label = (TextView) base.findViewById(R.id.userLabel);
		}
		return(label);
	}
}
