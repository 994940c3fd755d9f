package nation.android.supernews.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;

/**
 * @purpose Class that contains Static functions. Static functions deals with
 *          help functions that uses in any application like Writing files,
 *          Conversion of data String to Integer etc.
 * 
 */

public class Utils {

	/**
	 * @purpose Writes the binary data of a stream to the specified file.
	 * 
	 * @param inputStream
	 *            : Input Stream of the data.
	 * @param filepath
	 *            : File Path where it is written.
	 * @exception IOException
	 * 
	 */
	public static void WriteFile(final InputStream inputStream,
			final String filepath) throws IOException {

		File file = new File(filepath);

		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(file)));

		try {
			while (true) {

				int ch = inputStream.read();

				if (ch < 0) {

					break;

				}

				// read returns 0 to 255, or -1 at end, so each value fits one byte.
				out.writeByte(ch);

			}
		} finally {
			// Both streams are closed, also when the copy fails.
			inputStream.close();

			out.close();
		}

	}

	/**
	 * 
	 * @param Xml
	 *            Having text data to save
	 * @param Path
	 *            where to save the XML
	 * @throws IOException
	 */

	public static void WriteFile(String Xml, String Path) throws IOException {

		// Replaces any existing file, writing in the platform default charset.
		BufferedWriter out = new BufferedWriter(new FileWriter(Path));
		try {
			out.write(Xml);
		} finally {
			out.close();
		}

	}

	/**
	 * @param month
	 *            name as DEC, JAN
	 * @return Month Number as 12 (December) etc, 0 if not recognized
	 */
	public static int getMonthbyString(String month) {
		// Matches only three-letter abbreviations, ignoring case: "Dec" gives 12, "December" gives
		// 0. A null month throws NullPointerException.
		return month.equalsIgnoreCase("jan") ? 1 : month
				.equalsIgnoreCase("feb") ? 2 : month.equalsIgnoreCase("mar") ? 3
				: month.equalsIgnoreCase("apr") ? 4
						: month.equalsIgnoreCase("may") ? 5
								: month.equalsIgnoreCase("jun") ? 6
										: month.equalsIgnoreCase("jul") ? 7
												: month
														.equalsIgnoreCase("aug") ? 8
														: month
																.equalsIgnoreCase("sep") ? 9
																: month
																		.equalsIgnoreCase("oct") ? 10
																		: month
																				.equalsIgnoreCase("nov") ? 11
																				: month
																						.equalsIgnoreCase("dec") ? 12
																						: 0;

	}

	/**
	 * @purpose This function takes URL and parameters using Post Method and
	 *          return string
	 * @param requestURL
	 *            : URL of the request
	 * @param url_parameter
	 *            : Parameters of URL to be pass
	 * 
	 * @exception IOException
	 */

	public static String PostConnection(String requestURL, String url_parameter)
			throws IOException {

		InputStream is = PostInputStream(requestURL, url_parameter);

		return convertStreamToString(is);

	}

	/**
	 * @purpose This function takes URL and parameters using Post Method and
	 *          return Stream
	 * @param requestURL
	 *            : URL of the request
	 * @param url_parameter
	 *            : Parameters of URL to be pass
	 * 
	 * @exception IOException
	 */

	public static InputStream PostInputStream(String requestURL,
			String url_parameter) throws IOException {

		URL mainUrl = new URL(requestURL);

		HttpURLConnection connect = (HttpURLConnection) mainUrl
				.openConnection();

		Log.d("Connect Server", "Initail Connect server");

		// The body is written raw: parameters must already be encoded, like "a=1&b=2", and
		// writeBytes keeps only the low byte of each char, so non-ASCII text is altered.
		connect.setRequestMethod("POST");

		connect.setDoInput(true);

		connect.setDoOutput(true);

		connect.setUseCaches(true);

		DataOutputStream wr = new DataOutputStream(connect.getOutputStream());

		try {
			wr.writeBytes(url_parameter);

			wr.flush();
		} finally {
			wr.close();
		}

		// Throws IOException for HTTP error statuses. The caller must close the returned stream;
		// PostConnection does so through convertStreamToString.
		return connect.getInputStream();

	}

	/**
	 * @purpose This function Gets the request URL and return string
	 * @param url
	 *            : Request URL
	 * 
	 * @return Whole server response
	 * 
	 * @exception IOException
	 */

	public static String GetConnection(String url) throws IOException {

		URL mainUrl = new URL(url);

		URLConnection yc = mainUrl.openConnection();

		InputStream is = yc.getInputStream();

		return convertStreamToString(is);
	}

	/**
	 * @purpose For a Stream to convert in a simple string
	 * @param is
	 *            stream that will be converted
	 * @return String, empty if the stream is null
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		String retString = "";
		if (is != null) {

			// read until the end of the stream; available() only reports
			// what can be read without blocking
			ByteArrayOutputStream text = new ByteArrayOutputStream();

			byte[] chunk = new byte[4096];

			int read;

			// Reads until end of stream, so the whole response is held in memory.
			try {
				while ((read = is.read(chunk)) != -1) {
					text.write(chunk, 0, read);
				}
			} finally {
				is.close();
			}

			// Decoded with the platform default charset.
			retString = new String(text.toByteArray());

		}

		return retString;
	}

	/**
	 * @purpose Calculate date different from the passing date to the current
	 *          from the System Default and return the time between the date
	 *          with integer array of 4.
	 * 
	 * @param mTime
	 *            milliseconds since Jan. 1, 1970
	 * @return [days,hours,minutes, seconds]
	 */

	public static int[] DateDiffFromNow(long mTime) {

		Calendar current = Calendar.getInstance();

		// Date counts years from 1900 and months from 0, as Calendar does.
		Date cDate = new Date(current.get(Calendar.YEAR) - 1900,
				current.get(Calendar.MONTH),
				current.get(Calendar.DATE),
				current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));

		// cDate has no seconds field, so the current time counts from the start of its minute.
		long curTime = cDate.getTime();

		long diff = curTime - mTime;

		// Each step removes the whole units already counted. Example: 90,061,000 ms gives 1 day, 1
		// hour, 1 minute, 1 second.
		int diffDay = (int) (diff / (24 * 60 * 60 * 1000));

		// For a negative difference nothing is subtracted, so each field is the whole difference
		// in its own unit: -90,061,000 ms gives -1, -25, -1501, -90061.
		if (diffDay > 0) {

			diff -= (24 * 60 * 60 * 1000) * diffDay;

		}

		int diffHour = (int) (diff / (60 * 60 * 1000));

		if (diffHour > 0) {

			diff -= (60 * 60 * 1000) * diffHour;

		}

		int diffMin = (int) (diff / (60 * 1000));

		if (diffMin > 0) {

			diff -= (60 * 1000) * diffMin;

		}

		int diffSec = (int) (diff / (1000));

		int[] diffTime = new int[4];

		diffTime[0] = diffDay;

		diffTime[1] = diffHour;

		diffTime[2] = diffMin;

		diffTime[3] = diffSec;

		return diffTime;

	}

	/**
	 * @purpose Calculate different between Two dates by calculating System's
	 *          current date and Passing Date.
	 * @param year
	 *            year of news date
	 * @param month
	 *            month of news date
	 * @param day
	 *            day of news date
	 * @param hour
	 *            hour of news date
	 * @param min
	 *            minute of news date
	 * @return [days,hours,minutes, seconds]
	 */
	public static int[] DateDifferent(int year, int month, int day, int hour,
			int min) {

		Calendar current = Calendar.getInstance();

		Date mDate = new Date(year, month, day, hour, min);

		Date cDate = new Date(current.get(Calendar.YEAR),
				(current.get(Calendar.MONTH) + 1),
				current.get(Calendar.DATE),
				current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE));

		long curTime = cDate.getTime();

		long mTime = mDate.getTime();

		long diff = curTime - mTime;

		// Same breakdown as DateDiffFromNow, including its handling of negative differences.
		int diffDay = (int) (diff / (24 * 60 * 60 * 1000));

		if (diffDay > 0) {

			diff -= (24 * 60 * 60 * 1000) * diffDay;

		}

		int diffHour = (int) (diff / (60 * 60 * 1000));

		if (diffHour > 0) {

			diff -= (60 * 60 * 1000) * diffHour;

		}

		int diffMin = (int) (diff / (60 * 1000));

		if (diffMin > 0) {

			diff -= (60 * 1000) * diffMin;

		}

		int diffSec = (int) (diff / (1000));

		int[] diffTime = new int[4];

		diffTime[0] = diffDay;

		diffTime[1] = diffHour;

		diffTime[2] = diffMin;

		diffTime[3] = diffSec;

		return diffTime;

	}

	private Drawable ImageOperations(String url) {
		Drawable d = null;
		try {
			InputStream is = (InputStream) this.fetch(url);
			d = Drawable.createFromStream(is, "src");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns null when the address is malformed or cannot be read; those errors are only
		// printed.
		return d;
	}

	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		return url.getContent();
	}

}
