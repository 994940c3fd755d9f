/*
 * Looks up a row's label and radio button lazily, each on its first request, and keeps it, so
 * later calls on the same row skip findViewById.
 */
package nation.android.supernews.nation;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Caches a default-app row's child views, like AppearanceViewWrapper does for its rows.
 */
class DefaultAppViewWrapper {

	TextView label = null;
	RadioButton radio = null;
	View base;

	DefaultAppViewWrapper(View base) {
		this.base = base;
	}

	RadioButton getRadioButton() {
		if (radio == null) {
			radio = (RadioButton) base.findViewById(R.id.appRadio);
		}

		return (radio);
	}

	TextView getLabel() {
		if (label == null) {
			label = (TextView) base.findViewById(R.id.appLabel);
		}

		return (label);
	}
}
