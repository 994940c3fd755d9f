/*
 * Reads every static id in R's nested classes by reflection and checks that each id the packaged
 * resources resolve names the same resource type as its class and the same entry as its field. Ids
 * that do not resolve are skipped, and a floor on the count keeps the pass from checking nothing.
 */
package nation.android.supernews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import nation.android.supernews.nation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every resource the app ships resolves under the id that R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {

	@Test
	public void shippedResourcesKeepTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				int id = f.getInt(null);
				String entry;
				try {
					entry = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					continue; // named in R.java but not shipped
				}
				assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
				// Resource names may hold dots, which become underscores in R field names, so a
				// resource named a.b must match the field a_b.
				assertEquals(f.getName(), entry.replace('.', '_'));
				shipped++;
			}
		}
		assertTrue("resources shipped: " + shipped, shipped > 150);
	}
}
