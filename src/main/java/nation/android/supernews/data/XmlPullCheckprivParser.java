/*
 * Reads an XML stream into a list of Checkpriv objects, one per grp element, filling each from its
 * name, code, description and link child elements. parse() walks pull-parser events in a single
 * loop and keeps the grp being built in a local variable. It stops at the end of the stream or at
 * the closing user_priv tag, whichever comes first.
 */
package nation.android.supernews.data;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nation.android.supernews.nation.Checkpriv;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullCheckprivParser extends CheckprivParser {

    public XmlPullCheckprivParser(String feedUrl) {
    	super(feedUrl);
    }
    
    public XmlPullCheckprivParser(InputStream inputstream) {
		super(inputstream);
	}

	@Override
	public List<Checkpriv> parse() throws IOException, XmlPullParserException {
		// Stays null unless the START_DOCUMENT event is seen, so callers may receive null.
		List<Checkpriv> Checkpriv_list = null;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(this.getInputStream(), null);
		
	    boolean done = false; 
	    int eventType = parser.getEventType(); 
	    Checkpriv currentCheckpriv = null; 
   
	    while (eventType != XmlPullParser.END_DOCUMENT && !done){
	        String name = null;
	        
	        switch (eventType){
	        	case XmlPullParser.START_DOCUMENT: 
	                Checkpriv_list = new ArrayList<Checkpriv>();
	                break;
	                
	            case XmlPullParser.START_TAG:
	            	
	                name = parser.getName();
	                // Tag names are compared ignoring case; child tags seen before the first grp
	                // are skipped because currentCheckpriv is still null.
	                if (name.equalsIgnoreCase("grp")){
	                	currentCheckpriv = new Checkpriv();
	                } 
	                else if (currentCheckpriv != null){
	                    if (name.equalsIgnoreCase("name")){
	                        // nextText() reads the element's text and leaves the parser on that
	                        // element's end tag, so the following next() skips past it.
	                        currentCheckpriv.setname(parser.nextText());
	                        
	                    } else if (name.equalsIgnoreCase("code")){
	                        currentCheckpriv.setcode(parser.nextText());
	                        
	                    } else if (name.equalsIgnoreCase("description")){
	                    	currentCheckpriv.setdescription(parser.nextText());
	                    	
	                    } else if (name.equalsIgnoreCase("link")){
	                    	currentCheckpriv.setlink(parser.nextText());
	                    	
	                    }    	
	                    
	                }
	                
	                break;
	                
	            case XmlPullParser.END_TAG:
	            	
	                name = parser.getName();
	                // The finished grp is appended at its closing tag, so grp elements are kept in
	                // document order.
	                if (name.equalsIgnoreCase("grp") && currentCheckpriv != null){
	                	Checkpriv_list.add(currentCheckpriv);
	                    
	                } else if (name.equalsIgnoreCase("user_priv")){
	                    done = true;
	                    
	                }
	                
	                break;
	                
	            case XmlPullParser.END_DOCUMENT:
	            
	            	break;
	        }

			eventType = parser.next();
			Log.d("supernews", "check done : "+done);
	    } 
		
		return Checkpriv_list;
	}

}
