/*
 * Tests parsing and storage below the screens. The privilege parser must trim names and stop at
 * the end of the document. A timeline entry must derive its age text and media flags. The settings
 * tables must read back what was written.
 */
package nation.android.supernews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nation.android.supernews.data.DbDefault;
import nation.android.supernews.data.DbInewsTweet;
import nation.android.supernews.data.DbKeyword;
import nation.android.supernews.data.DeclareDB;
import nation.android.supernews.data.XmlPullCheckprivParser;
import nation.android.supernews.nation.Checkpriv;
import nation.android.supernews.utils.Utils;
import nation.android.supernews.xml.NationTweetTimeLineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privilege parser and the app's tables, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void checkprivParserReadsEachGroupAndStopsAtUserPriv() throws Exception {
		// The second name carries spaces around it, so the NTC assertion shows that the parser
		// trims.
		String xml = "<?xml version=\"1.0\"?><user_priv>"
				+ "<grp><name>MAIN</name><code>0</code><description>ok</description><link>http://a/</link></grp>"
				+ "<grp><name> NTC </name><code>4</code><description>register</description><link>http://b/</link></grp>"
				+ "</user_priv><!-- ignored --><grp><name>LATE</name></grp>";
		// The trailing grp lies past the document element: reading it would throw, so this
		// passes only when parsing stops at the closing user_priv.
		List<Checkpriv> list = new XmlPullCheckprivParser(new ByteArrayInputStream(xml.getBytes("UTF-8"))).parse();
		assertEquals(2, list.size());
		assertEquals("MAIN", list.get(0).getname());
		assertEquals("NTC", list.get(1).getname());
		assertEquals("4", list.get(1).getcode());
		assertEquals("http://b/", list.get(1).getlink());
	}

	@Test
	public void timelineEntriesTellTheirAgeAndMedia() {
		// The current time rounded down to a whole minute, so created lies exactly 125 minutes
		// back with no seconds part.
		long minute = System.currentTimeMillis() / 60000 * 60000;
		long created = minute - (2 * 60 + 5) * 60000;
		// 125 minutes must come out as {0, 2, 5, 0}; its 2 and 5 reappear below as 2hr5m.
		assertArrayEquals(new int[] { 0, 2, 5, 0 }, Utils.DateDiffFromNow(created));

		NationTweetTimeLineData entry = new NationTweetTimeLineData();
		entry.setText("Rain tonight");
		entry.setUser_screen_name("weather_watch");
		entry.setEntities_urls("http://a/");
		entry.setCreate_date(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(created)));
		entry.setShowText();
		assertEquals("2hr5m", entry.getTime_ago());

		// Tags from both calls are kept: the photo flag comes from the first call and the video
		// flag from the second.
		entry.setEntitiesHashTags("news,photo");
		entry.setEntitiesHashTags("video");
		assertTrue(entry.isPhoto() && entry.isVideo());
	}

	@Test
	public void tablesKeepTheScreensSettings() {
		// Cleared here as AppTest does before each test, because this class does not extend
		// AppTest.
		DeclareDB.mSqlLiteDatabase = null;
		new DeclareDB(RuntimeEnvironment.getApplication()).open();
		DbDefault dbDefault = new DbDefault();
		dbDefault.insertNewData(0, 0);
		// updateScreen(1, 2) must change only column 2 and leave column 1 at its inserted 0.
		dbDefault.updateScreen(1, 2);
		Cursor c = dbDefault.fetchSelection(1);
		assertEquals(0, c.getInt(1));
		assertEquals(2, c.getInt(2));

		DbInewsTweet inews = new DbInewsTweet();
		inews.insertNewData(false, "0");
		// The stored true reads back through getString as "1".
		inews.updateData(1, true, "3");
		c = inews.fetchSelection(1);
		assertEquals("1", c.getString(1));
		assertEquals("3", c.getString(2));

		DbKeyword keywords = new DbKeyword();
		// The returned row id drives the update, fetch and delete; after the delete the table must
		// count 0.
		long id = keywords.insertNewData("flood");
		keywords.updateData(id, "rain");
		assertEquals("rain", keywords.fetchSelection(id).getString(1));
		keywords.deleteData(id);
		assertEquals(Integer.valueOf(0), keywords.getCount());
	}
}
