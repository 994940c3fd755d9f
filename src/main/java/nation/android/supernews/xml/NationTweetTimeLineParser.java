/*
 * Declares an empty class with no fields or methods of its own.
 */
package nation.android.supernews.xml;

public class NationTweetTimeLineParser {
}
