/*
 * Wraps one list row and finds its image, label and radio child views lazily, caching each on
 * first use so later binds of a recycled row skip findViewById.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class AppearanceViewWrapper {
	
	ImageView image = null;
	TextView label = null;
	RadioButton radio = null;
	View base;

	AppearanceViewWrapper(View base) {
		this.base = base;
	}
	
	ImageView getImageView() {
		if (image == null) {
			image = (ImageView) base.findViewById(R.id.colorPic);
		}

		return (image);
	}

	RadioButton getRadioButton() {
		if (radio == null) {
			radio = (RadioButton) base.findViewById(R.id.colorRadio);
		}

		return (radio);
	}

	TextView getLabel() {
		if (label == null) {
			label = (TextView) base.findViewById(R.id.colorLabel);
		}

		return (label);
	}
}
