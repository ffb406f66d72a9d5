/*
 * Parses an XML weather response into a typed data object with a SAX parser. parse chooses the
 * result class and handler by WeatherDataType: the DAY types fill a DayWeatherData and every other
 * type fills a WeekWeatherData. The handler writes into that object as elements stream past. Both
 * handlers track whether they are inside a value element, plus the name and type attribute of the
 * enclosing element. Any exception during setup or parsing makes parse return null.
 */
package com.galvelor.weather;

import android.util.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherData {
	
	private static final String TAG = "WeatherData";
	
	private WeatherDataType mType;
	
	public static WeatherData parse(String resp, WeatherDataType type) {
		
		WeatherData data = null;
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// The handlers match on localName, which only a namespace-aware parser fills in.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			// A non-null result can be cast by type: DAY_LATLON and DAY_ZIP give DayWeatherData,
			// and the SEVENDAY types give WeekWeatherData.
			switch(type) {
			case DAY_LATLON:
			case DAY_ZIP:
				data =  new DayWeatherData(type);
				DayWeatherParseHandler dwph = new DayWeatherParseHandler((DayWeatherData) data);
				// getBytes turns the response back into bytes using the platform default charset.
				sp.parse(new ByteArrayInputStream(resp.getBytes()), dwph);
				break;
			default:
				data = new WeekWeatherData(type);
				WeekWeatherParseHandler wwph = new WeekWeatherParseHandler((WeekWeatherData) data);
				sp.parse(new ByteArrayInputStream(resp.getBytes()), wwph);
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception parsing", e);
			e.printStackTrace();
			// Discards a partly filled object, so callers get either a completed parse or null.
			data = null;
		}
		
		return data;
	}
	
	public WeatherData(WeatherDataType type) {
		this.mType = type;
	}
	
	public WeatherDataType getType() {
		return mType;
	}
	
	
	private static class DayWeatherParseHandler extends DefaultHandler {

		private boolean inValueElement;

		private String curElement;

		private String curElementType;

		private DayWeatherData data;

		public DayWeatherParseHandler(DayWeatherData data) {
			this.data = data;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			// Skipping name elements keeps a label inside an element from replacing that element
			// as current. Any other element becomes current along with its type attribute, which
			// is null when the attribute is absent.
			if(localName.equals("value")) {
				inValueElement = true;
			} else if(!localName.equals("name")) {
				curElement = localName;
				curElementType = attributes.getValue("type");
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			// check if we're inside a value element
			if(inValueElement && (curElement != null && curElementType != null)) {
				if(curElement.equals("temperature")) {
					String temp = new String(ch, start, length);
					if(curElementType.equals("hourly")) {
						data.setCurrentTemp(temp);
					} else if(curElementType.equals("maximum")) {
						data.setHiTemp(temp);
					} else if(curElementType.equals("minimum")) {
						data.setLowTemp(temp);
					}
				} else if(curElement.equals("wind-speed")) {
					if(curElementType.equals("sustained")) {
						data.setWindSpeed(new String(ch, start, length));
					}
				} else if(curElement.equals("direction")) {
					if(curElementType.equals("wind")) {
						data.setWindDir(new String(ch, start, length));
					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			if(localName.equals("value")) {
				inValueElement = false;
			} else if(!localName.equals("name")) {
				// Closing any other non-name element clears the current element, so text in later
				// untyped elements is ignored.
				curElement = null;
				curElementType = null;
			}
		}
	}

	private static class WeekWeatherParseHandler extends DefaultHandler {

		private boolean inValueElement;

		private String curElement;

		private String curElementType;

		private WeekWeatherData data;

		public WeekWeatherParseHandler(WeekWeatherData data) {
			this.data = data;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			if(localName.equals("value")) {
				inValueElement = true;
			} else if(!localName.equals("name")) {
				curElement = localName;
				curElementType = attributes.getValue("type");
			}

			// This check runs separately from the block above, so each weather-conditions element
			// adds one forecast, its weather-summary attribute, which is null if the attribute is
			// absent.
			if(localName.equals("weather-conditions")) {
				data.addForecast(attributes.getValue("weather-summary"));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

			// check if we're inside a value element
			if(inValueElement && (curElement != null && curElementType != null)) {
				if(curElement.equals("temperature")) {
					String temp = new String(ch, start, length);
					if(curElementType.equals("maximum")) {
						// Every maximum value is passed on in document order, unlike the day
						// handler, whose setters keep only the first.
						data.addHiTemp(temp);
					} else if(curElementType.equals("minimum")) {
						data.addLowTemp(temp);
					}
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {

			if(localName.equals("value")) {
				inValueElement = false;
			} else if(!localName.equals("name")) {
				curElement = null;
				curElementType = null;
			}
		}
	}
}
