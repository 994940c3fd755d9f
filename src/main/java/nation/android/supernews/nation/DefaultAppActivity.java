/*
 * Lists the choices for a default app as a single-choice radio list and saves the one the user
 * picks. onCreate reads the saved index from column 1 of selection row 1 through DbDefault and
 * marks that entry. DefaultAppAdapter draws one radio row per APPS entry, and taps move the mark
 * and update selectId. Tapping the top frame or Back calls updateDefaultData, which saves the
 * index to the database, caches the label in the APP_RESULT preferences and sets RESULT_OK before
 * the activity finishes.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DeclareDB;

public class DefaultAppActivity extends Activity {

	  ListView listView;
	  ArrayList<RowModel> list;
	  private int selectId;

	  /**
	   * The stored value is the index into this array: 0 for "None", 1 for "Twitter News".
	   */
	  private String[] APPS = new String[] {
			  "None"
			  ,"Twitter News"
		};
	  
	  DeclareDB db = new DeclareDB(this);
	  DbDefault dbDefault = new DbDefault();
		  
	  FrameLayout frameTop;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    setTheme(NationSuperNewsApplication.getThemeId(this));
	      super.onCreate(savedInstanceState);
	    setContentView(R.layout.defaultapp);

	    frameTop = (FrameLayout) findViewById(R.id.frameTop);
	    listView = (ListView) findViewById(R.id.listView);
	    
	    NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
	    
	    frameTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateDefaultData();
				finish();
			}
		});
	    
	    db.open();
	    
	    Cursor c = dbDefault.fetchSelection(1);
	    // Column 1 of the same row holds this screen's index, while AppearanceActivity reads
	    // column 2; the value must be 0 or 1 because APPS[selectId] is read on save.
	    selectId = c.getInt(1);
	    c.close();

	    list = new ArrayList<RowModel>();
	    for (int i = 0; i < APPS.length; i++) {
	      // The saved index gets the checked model and every other entry an unchecked one.
	      if(selectId != i)
	    	  list.add(new RowModel(APPS[i]));
	      else
	    	  list.add(new RowModel(APPS[i],true));
	    }

	    listView.setAdapter(new DefaultAppAdapter(list));

	  }
	  @Override
	  public void onBackPressed() {
		// Saved first, so that finishing hands the caller the result it sets.
		updateDefaultData();
		super.onBackPressed();
	  }
	  /**
	   * Writes the index first to the database, then stores the label under APP_NAME, for example
	   * "Twitter News" for index 1.
	   */
	  private void updateDefaultData(){
			dbDefault.updateDefaultApp(1, selectId);
		    //Save to preference cache
			SharedPreferences sp = getSharedPreferences("APP_RESULT", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			
			editor.putString("APP_NAME", APPS[selectId]);
			editor.commit();
			
			setResult(Activity.RESULT_OK);
		}  
	  
	  private RowModel getModel(int position) {
		    return (((DefaultAppAdapter) listView.getAdapter()).getItem(position));
		  }  
	  /**
	   * The checked row's label is shown upper-cased, as "TWITTER NEWS".
	   */
	  class RowModel {
			String label;
			boolean radio=false;

			
			public RowModel(String label) {
				this.label = label;
				
			}
			public RowModel(String label,boolean radio) {
				this.label = label;
				this.radio = radio;
			}

			@Override
			public String toString() {
				return (radio ? label.toUpperCase() : label);
			}
		}
	  
	  class DefaultAppAdapter extends ArrayAdapter<RowModel> {
		    DefaultAppAdapter(ArrayList<RowModel> list) {
		      super(DefaultAppActivity.this, R.layout.row_default, list);
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		      View row = convertView;
		      DefaultAppViewWrapper wrapper;
		      RadioButton radio;

		      // A new view gets its wrapper in the tag and its listeners once; a recycled view
		      // keeps both.
		      if (row == null) {
		        LayoutInflater inflater = getLayoutInflater();

		        row = inflater.inflate(R.layout.row_default, parent, false);
		        wrapper = new DefaultAppViewWrapper(row);
		        row.setTag(wrapper);
		        radio = wrapper.getRadioButton();

		        radio.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View v) {
		            Integer myPosition = (Integer) v.getTag();
		            updateRow(myPosition);

		          }
		        });
		        // A row tap finds the position through the wrapper's radio tag, because the row's
		        // own tag holds the wrapper.
		        row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DefaultAppViewWrapper tWrapper = (DefaultAppViewWrapper) v.getTag();
						Integer myPosition = (Integer) tWrapper.getRadioButton().getTag();
						updateRow(myPosition);
					}
				});
		      } else {
		        wrapper = (DefaultAppViewWrapper) row.getTag();
		        radio = wrapper.getRadioButton();
		      }

		      RowModel model = getModel(position);

		      wrapper.getLabel().setText(model.toString());

		      // The position is refreshed on every bind because views are recycled across
		      // positions.
		      radio.setTag(new Integer(position));
		      radio.setChecked(model.radio);

		      return row;
		    }

		    /**
		     * Selecting 1 while 0 is saved checks model 1, clears model 0, sets selectId to 1 and
		     * redraws; re-selecting the current row changes nothing but the redraw.
		     */
		    private void updateRow(Integer myPosition) {

		      getModel(myPosition).radio = true;

		      if (selectId != myPosition) {
		    	  getModel(selectId).radio = false;
		      }

		      selectId = myPosition;
		      notifyDataSetChanged();
		    }

		  }  
}
