/*
 * Holds an entry's two icon ids, label and the Class to start, plus a mutable result that stays -1
 * until setResult is called.
 */
package nation.android.supernews.data;

public class IntentData {

	int icon;
	int icon2;
	String label;
	Class startIntent;
	int result = -1;
	
	public IntentData(int icon, int icon2, String label, Class startIntent) {
		this.icon2 = icon2;
		this.icon = icon;
		this.label = label;
		this.startIntent = startIntent;
	}
	
	public int getResult() {
		return result;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public int getIcon2() {
		return icon2;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Class getStartIntent() {
		return startIntent;
	}
	
}
