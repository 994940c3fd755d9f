/*
 * On each broadcast, advances the shared banner index NationSuperNewsApplication.count by one,
 * wraps it to 0 past the last ad, and redraws the banner. It does nothing when there are no ads.
 */
package nation.android.supernews.nation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CountImage extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
 
		if(NationSuperNewsApplication.adsDatas.size()>0){
			NationSuperNewsApplication.count = NationSuperNewsApplication.count+1;
			// With 3 ads the index runs 0, 1, 2, 0.
			if(NationSuperNewsApplication.count > (NationSuperNewsApplication.adsDatas.size()-1)){
				NationSuperNewsApplication.count = 0;
			}
			
			NationSuperNewsApplication.setClickBanner();
		}
		
	}

}
