/*
 * Shows three background colours as a single-choice radio list and saves the one the user picks.
 * onCreate reads the saved index from column 2 of selection row 1 through DbDefault and marks that
 * row's model. ColorAdapter then draws the rows. A tap on a row or its radio moves the mark and
 * updates selectId. A tap on the top frame or Back calls updateAppearData, which writes the index
 * to the database, caches the colour name in the COLOR_RESULT preferences and sets RESULT_OK
 * before the activity finishes.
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

public class AppearanceActivity extends Activity {

	  ListView listView;
	  ArrayList<RowModel> list;
	  private int selectId;
	  
	  
	  DeclareDB db = new DeclareDB(this);
	  DbDefault dbDefault = new DbDefault();
	  
	  FrameLayout frameTop;
	  
	  /**
	   * Colors and ColorsPic are parallel arrays, and the saved value is the index into them, so
	   * reordering either one changes what stored values mean.
	   */
	  private String[] Colors = new String[] {
			  "white"
			  ,"black"
			  ,"blue"
		};
	  private int[] ColorsPic = new int[] {
			  R.drawable.icon_bg03
			  ,R.drawable.icon_bg02
			  ,R.drawable.icon_bg01
		};

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    setTheme(NationSuperNewsApplication.getThemeId(this));
	      super.onCreate(savedInstanceState);
	    setContentView(R.layout.appearance);

	    frameTop = (FrameLayout) findViewById(R.id.frameTop);
	    
	    frameTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateAppearData();
				finish();
			}
		});
	    
	    NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
	    
	    db.open();
	    Cursor c = dbDefault.fetchSelection(1);
	    // The stored index must be 0 to 2, because Colors[selectId] is read on save and
	    // getModel(selectId) is read on the first tap.
	    selectId = c.getInt(2);
	    c.close();

	    list = new ArrayList<RowModel>();
	    for (int i = 0; i < Colors.length; i++) {
	      // Only the saved index starts checked; every other row starts unchecked.
	      if(selectId == i)
	    	  list.add(new RowModel(ColorsPic[i],Colors[i],true));
	      else
	    	  list.add(new RowModel(ColorsPic[i],Colors[i]));
	    }

	    listView = (ListView) findViewById(R.id.listView);
	    listView.setAdapter(new ColorAdapter(list));

	  }
	  @Override
	  public void onBackPressed() {
		// Saved first, so that finishing hands the caller the result it sets.
		updateAppearData();
		super.onBackPressed();
	  }
	  /**
	   * Saves the current selectId to both the database and the preferences, for example index 1
	   * stores "black" under COLOR_NAME.
	   */
	  private void updateAppearData()
		{
			dbDefault.updateScreen(1, selectId);
		    //Save to preference cache
		
			SharedPreferences sp = getSharedPreferences("COLOR_RESULT", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			
			editor.putString("COLOR_NAME", Colors[selectId]);
			editor.commit();
			setResult(Activity.RESULT_OK);
			
		}
	  /**
	   * The adapter wraps the same list built in onCreate, so changes to these models show on the
	   * next redraw.
	   */
	  private RowModel getModel(int position) {
		    return (((ColorAdapter) listView.getAdapter()).getItem(position));
		  }  
	  /**
	   * radio is the row's checked state; toString upper-cases the checked label, so the selected
	   * row reads "BLACK".
	   */
	  class RowModel {
			String label;
			boolean radio=false;
			int pic;

			public RowModel(int pic,String label) {
				this.pic = pic;
				this.label = label;
				
			}
			public RowModel(int pic,String label,boolean radio) {
				this.pic = pic;
				this.label = label;
				this.radio = radio;
			}

			@Override
			public String toString() {
				return (radio ? label.toUpperCase() : label);
			}
		}
	  
	  class ColorAdapter extends ArrayAdapter<RowModel> {
		    ColorAdapter(ArrayList<RowModel> list) {
		      super(AppearanceActivity.this, R.layout.row_appearance, list);
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		      View row = convertView;
		      AppearanceViewWrapper wrapper;
		      RadioButton radio;

		      // Only a freshly inflated row gets a wrapper and listeners; a recycled row reuses
		      // the ones stored in its tag.
		      if (row == null) {
		        LayoutInflater inflater = getLayoutInflater();

		        row = inflater.inflate(R.layout.row_appearance, parent, false);
		        wrapper = new AppearanceViewWrapper(row);
		        row.setTag(wrapper);
		        radio = wrapper.getRadioButton();

		        radio.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View v) {
		            Integer myPosition = (Integer) v.getTag();
		            updateRow(myPosition);

		          }
		        });
		        // The row's own tag holds the wrapper, so a row click reads the position from the
		        // radio's tag instead.
		        row.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppearanceViewWrapper tWrapper = (AppearanceViewWrapper) v.getTag();
						Integer myPosition = (Integer) tWrapper.getRadioButton().getTag();
						updateRow(myPosition);
					}
				});

		      } else {
		        wrapper = (AppearanceViewWrapper) row.getTag();
		        radio = wrapper.getRadioButton();
		      }

		      RowModel model = getModel(position);

		      wrapper.getLabel().setText(model.toString());
		      wrapper.getImageView().setImageResource(model.pic);
		      radio.setChecked(model.radio);
		      // The position is set on every bind, because a recycled view may last have shown
		      // another row, and both listeners read it at click time.
		      radio.setTag(new Integer(position));

		      return row;
		    }

		    /**
		     * Moving from 0 to 2 sets model 2 checked, clears model 0, sets selectId to 2 and
		     * redraws; a tap on the already checked row only redraws, and nothing is saved until
		     * updateAppearData.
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
