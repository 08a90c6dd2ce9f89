package com.Syvinix.Translate.utils;

import android.util.Log;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.Syvinix.Translate.geocode.GeocodeXmlHandler;

public class GeocodeHelper {

	// Geocoding
	public static void geocodeAddress(String addr) {
		try {
			String finalLoc = addr;
			// Lookalikes are swapped first so any digit they produce is then turned into "ss" by
			// replaceDigits.
			finalLoc = replaceLookalikes(finalLoc);
			finalLoc = replaceDigits(finalLoc);
			
			finalLoc.replace("1", "ss");
			finalLoc.replaceAll("1", "ss");
			finalLoc.replaceAll("_", "%20");
			finalLoc.replace("_", "%20");
			finalLoc.replaceAll(" ", "%20");
			// The whole address is percent-encoded here, with spaces as "%20", before it goes into
			// the query string.
			finalLoc = URLEncoder.encode(finalLoc, "UTF-8").replace("+", "%20");

			System.out.println("finalLoc: " + finalLoc);

			String url = NetworkUtils.local("https://maps.googleapis.com/maps/api/geocode/xml?address=") + finalLoc
					+ "&sensor=true&key=YOUR_API_KEY";

			// the API key is left out of the log
			Log.e("Geocode URL", url.substring(0, url.indexOf("&key=")) + " ");

			URL urlObj = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			// Reads time out after 10 seconds. No connect timeout is set, so the connection uses
			// the default.
			conn.setReadTimeout(10 * 1000);
			conn.connect();
			try {

				InputStreamReader ins = new InputStreamReader(conn.getInputStream());
				InputSource is = new InputSource(ins);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// Android's parser reports local names by default, the JVM's only when namespace-aware.
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// external entities are never loaded
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				GeocodeXmlHandler geodataHandler = new GeocodeXmlHandler();
				xr.setContentHandler(geodataHandler);

				Log.e("Geocode Response Got: ", "Geocode");
				Log.e("output", is.toString());

				xr.parse(is);

			} catch (Exception e) {
				// Response and parse errors are printed and swallowed, so the caller gets no sign
				// of failure.
				e.printStackTrace();
			}

		} catch (Exception e) {
			// URL or connection errors are also swallowed; the method always returns normally.
			e.printStackTrace();
		}

	}
	
	// Characters swapped before geocoding (later puts on the same key overwrite earlier ones)
    private static final HashMap<Character, Character> charSubstitutions = new HashMap<Character, Character>() {{
		put('\ufffd', 'u');
		put('\ufffd', 'o');
		put('\ufffd', 'a');
		put('\ufffd', '1');
    }};
    
    // Every digit is replaced by "ss"; all other characters are kept.
    public static String replaceDigits(String s) {
    	int strLength = s.length();
    	// This is only the initial capacity; the buffer grows once digits double in length.
    	StringBuffer finalStr = new StringBuffer(strLength);
    	
    	for (int i = 0; i < strLength; i++) {
    		char ch = s.charAt(i);
    		if (!Character.isDigit( ch ) ) {
	    		finalStr.append(ch);
    		}
    		else {
    			finalStr.append('s');
    			finalStr.append('s'); 
 
    		}
    	}
    	return finalStr.toString();
    }
    
    // Swaps each character that has an entry in the substitution map.
    public static String replaceLookalikes(String address) {
    	char[] addressChars = address.toCharArray();
    	int len = addressChars.length;
    	for (int i = 0; i < len; i++) {
    		Character replacement = charSubstitutions.get(addressChars[i]);
    		if (replacement != null) {
    			addressChars[i] = replacement;
    		}
    	}
    	return new String(addressChars);
    }

}
