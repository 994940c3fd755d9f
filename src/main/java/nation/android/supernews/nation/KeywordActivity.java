/*
 * Lets the user pick a saved search keyword and hands it back to the calling screen as the
 * "KEYWORD" extra of a RESULT_OK result. Keywords are read from DbKeyword into an in-memory list,
 * which KeywordAdapter renders; add, edit and delete change the database and that list together,
 * then refresh the adapter. A long press on a row records its position in kpos before the context
 * menu opens, and the Edit and Delete handlers rely on that value. Index 0 always holds a built-in
 * "No keyword" entry with id 0, which cannot be edited or deleted and returns an empty keyword.
 */
package nation.android.supernews.nation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.data.DbKeyword;
import nation.android.supernews.data.KeywordData;

public class KeywordActivity extends ListActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	/**
	 * Mirrors the database rows in the order they were read, after a placeholder at index 0;
	 * adapter positions index straight into this list.
	 */
	List<KeywordData> keywords = new ArrayList<KeywordData>();
	KeywordAdapter keyAdapter;
	Context context;
	DbKeyword dbKeyword = new DbKeyword();
	/**
	 * Position of the row last long-pressed, written by the row's long-click listener and read
	 * later by the context menu handlers.
	 */
	int kpos;
	EditText edt_keyword;
	AlertDialog.Builder al_dlg;
	private static final int EDIT_ID = Menu.FIRST;
	private static final int DELETE_ID = Menu.FIRST + 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(NationSuperNewsApplication.getThemeId(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyword);
		context = getApplicationContext();
		// The shared static banner slot is repointed to this screen's bottom frame before
		// setClickBanner is called.
		NationSuperNewsApplication.frmBanner = (FrameLayout) findViewById(R.id.frameButtom);
		NationSuperNewsApplication.setClickBanner();
		FrameLayout frameTop = (FrameLayout) findViewById(R.id.frameTop);
		// Finishing here without setResult gives the caller RESULT_CANCELED, so no keyword is
		// returned.
		frameTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button addKeywordBtn = (Button) findViewById(R.id.addKeywordBtn);
		addKeywordBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddKeywordDialog();
			}
		});

		// Loads the list before the adapter is attached, so the first layout already shows the
		// stored keywords.
		getKeyword();

		keyAdapter = new KeywordAdapter(this);

		ListView listView = getListView();
		listView.setAdapter(keyAdapter);
		listView.setOnItemClickListener(this);
		listView.setItemsCanFocus(false);

	}

	private void showAddKeywordDialog() {
		final EditText edt = new EditText(this);
		edt.setHint("Enter keyword");
		new AlertDialog.Builder(this).setTitle("Add Keyword").setView(edt).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newKeyword = edt.getText().toString();
				// Only an exactly empty string is rejected; a keyword made of spaces passes on to
				// the duplicate check.
				if (newKeyword.equals("")) {
					Toast.makeText(KeywordActivity.this, "Keyword is blank.", Toast.LENGTH_LONG).show();
				} else {
					if (checkKeyword(newKeyword)) {
						// An id of -1 is treated as a failed insert; any other value becomes the
						// new row's id.
						long id = dbKeyword.insertNewData(newKeyword);
						KeywordData data = new KeywordData(id, newKeyword);
						if (id != -1) {
							Toast.makeText(KeywordActivity.this, "Add new keyword success.", Toast.LENGTH_LONG).show();
							// The new row is appended to the end of the list rather than reloaded
							// from the database.
							keywords.add(data);
							keyAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(KeywordActivity.this, "Add new keyword fail.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(KeywordActivity.this, "Keyword is exist.", Toast.LENGTH_LONG).show();
					}
				}
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	// Returns true when the keyword is not stored yet
	private boolean checkKeyword(String keyword) {
		boolean valid = true;
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside, so "it's"
		// is matched as 'it''s'; any row found means the keyword already exists.
		Cursor cursor = dbKeyword.fetchAllTable("inewstweet_text = " + DatabaseUtils.sqlEscapeString(keyword), "inewstweet_text");
		if (cursor.getCount() != 0)
			valid = false;
		cursor.close();
		return valid;
	}

	private void getKeyword() {
		keywords.clear();
		// Placeholder with id 0 always sits at index 0; the context menu and the select handler
		// both key on id 0 to treat it specially.
		keywords.add(new KeywordData(0, "No keyword"));

		Cursor cursor = dbKeyword.fetchAllTable();
		// moveToFirst is only called when rows exist; column 0 is read as the id and column 1 as
		// the keyword text.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int id = cursor.getInt(0);
				String keyword = cursor.getString(1);
				keywords.add(new KeywordData(id, keyword));
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, EDIT_ID, Menu.NONE, "Edit");
		menu.add(Menu.NONE, DELETE_ID, Menu.NONE, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean handled = true;
		// kpos was set by the long-click listener of the pressed row, because this callback
		// carries no adapter position of its own.
		final KeywordData data = keywords.get(kpos);
		// The placeholder row (id 0) is refused before any dialog opens.
		if (data.getId() == 0) {
			Toast.makeText(this, "Default item,can't modify.", Toast.LENGTH_LONG).show();
			return super.onContextItemSelected(item);
		}
		switch (item.getItemId()) {
		case EDIT_ID:
			Log.d("EDIT", "+++ info " + kpos);

			DialogInterface.OnClickListener edit_click_dlg = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// An empty entry closes the dialog without changing anything.
					String newKey = edt_keyword.getText().toString();
					if (!newKey.equals("")) {
						data.setKeyword(newKey);
						// The same object is stored back at kpos, so the list order is kept and
						// only its text changes.
						keywords.set(kpos, data);
						dbKeyword.updateData(data.getId(), data.getKeyword());
						keyAdapter.notifyDataSetChanged();
						Toast.makeText(KeywordActivity.this, "Edit keyword success.", Toast.LENGTH_LONG).show();
					}
				}
			};

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_keyword, null);
			edt_keyword = (EditText) layout.findViewById(R.id.edt_keyword);
			edt_keyword.setText(data.getKeyword());
			al_dlg = new AlertDialog.Builder(this).setTitle("Edit Keyword").setView(layout).setPositiveButton("OK", edit_click_dlg)
					.setNegativeButton("Cancel", null);
			al_dlg.show();
			break;
		case DELETE_ID:
			Log.d("Delete", "+++ info " + kpos);

			DialogInterface.OnClickListener del_click_dlg = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dbKeyword.deleteData(data.getId());
					// kpos is read when OK is pressed, so it must still point at the row that
					// opened the menu.
					keywords.remove(kpos);
					Toast.makeText(KeywordActivity.this, "Delete keyword success.", Toast.LENGTH_LONG).show();
					keyAdapter.notifyDataSetChanged();
				}
			};

			al_dlg = new AlertDialog.Builder(this).setTitle("Delete Keyword").setPositiveButton("OK", del_click_dlg).setNegativeButton("Cancel", null);
			al_dlg.show();
			break;
		default:
			handled = super.onContextItemSelected(item);
		}

		return handled;

	}

	/**
	 * Renders the keywords list; each row and its button carry their position as a tag, so the
	 * shared selectKeyword listener can find the item.
	 */
	public class KeywordAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public KeywordAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		class ViewHolder {
			TextView text;

			TextView button;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = mInflater.inflate(R.layout.row_keyword, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.keyText);
			holder.button = (Button) convertView.findViewById(R.id.keyBtn);
			final KeywordData data = keywords.get(position);

			holder.text.setText(data.getKeyword());
			holder.button.setOnClickListener(selectKeyword);
			convertView.setOnClickListener(selectKeyword);
			// Returning false lets the long press go on to open the context menu registered for
			// this row, after kpos is recorded.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Remember the row the context menu is opened for
					Integer myPosition = (Integer) v.getTag();
					kpos = myPosition;
					return false;
				}
			});
			// Highlights the placeholder row, which is always at position 0.
			if (position == 0) {
				convertView.setBackgroundColor(Color.GREEN);
			}
			registerForContextMenu(convertView);
			// Tags must be set here because both selectKeyword and the long-click listener read
			// the position back from the view.
			holder.button.setTag(new Integer(position));
			convertView.setTag(new Integer(position));
			return convertView;
		}

		@Override
		public int getCount() {

			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return keywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the real database id is kept in KeywordData instead.
			return 0;
		}

		View.OnClickListener selectKeyword = new View.OnClickListener() {
			public void onClick(View v) {
				Integer myPosition = (Integer) v.getTag();
				KeywordData data = keywords.get(myPosition);

				Bundle bundle = new Bundle();
				// Choosing the placeholder returns an empty string, not its "No keyword" label.
				if (data.id == 0)
					bundle.putString("KEYWORD", "");
				else
					bundle.putString("KEYWORD", data.getKeyword());

				Intent intent = new Intent();
				intent.putExtras(bundle);
				// The result is set before finish so the caller receives RESULT_OK with the
				// keyword extra.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		Toast.makeText(this, "Item click", Toast.LENGTH_SHORT).show();

	}

}
