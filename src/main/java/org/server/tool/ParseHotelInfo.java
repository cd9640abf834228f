/*
 * Parses a hotel-list XML string with SAX into a map from hotel id to HotelInfo. Parsing runs
 * entirely inside the constructor, and getHotelInfoMap reads the result back. The inner handler
 * creates a new HotelInfo at each hotel start tag and copies the text of each known child element
 * into it as that element closes. It stores the object under its id when the hotel element ends.
 * Parse errors are printed, and whatever was collected before the failure is kept.
 */
package org.server.tool;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.server.memeber.HotelInfo;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * hotel info data server xml
 * 
 * 
 */
public class ParseHotelInfo {
	HashMap<String, HotelInfo> hotelInfoMap;

	public ParseHotelInfo(String xml) {

		StringReader sr = new StringReader(xml);
		InputSource source = new InputSource(sr);
		// 得到SAX解析对象---PAXParserFactory
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			// 得到SAX解析对象---PAXParser
			SAXParser parser = factory.newSAXParser();
			// 连接上解析对象---XMLReader
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities where the parser allows it
			try {
				// Turns off external entity resolution where supported; a parser that rejects
				// these features still parses with its defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}

			// 给解析对象定制个管家---DefaultHandler(),并调用这个对象
			myHandler handler = new myHandler();
			reader.setContentHandler(handler);
			// Parsing is synchronous, so hotelInfoMap is filled before the constructor returns.
			reader.parse(source);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stays null if parsing fails before startDocument runs, because the map is only created
	 * there.
	 */
	public HashMap<String, HotelInfo> getHotelInfoMap() {
		return hotelInfoMap;
	}

	/**
	 * 默认处理类
	 */
	public class myHandler extends DefaultHandler {
		private HotelInfo info = null;
		private String tagName = null;
		private String tagValue = null;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Appends, because a parser may deliver one element's text in several chunks; the
			// value is cleared at each start tag.
			tagValue += new String(ch, start, length);
		};

		@Override
		public void endDocument() throws SAXException {
		};

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Field tags are expected inside a hotel element, because info is only created when a
			// hotel start tag is seen.
			if (localName.equals("hotelid")) {
				info.setHotelId(tagValue);
			} else if (localName.equals("hcname")) {
				info.setCname(tagValue);
			} else if (localName.equals("hename")) {
				info.setEname(tagValue);
			} else if (localName.equals("address")) {
				info.setAddress(tagValue);
			} else if (localName.equals("eaddress")) {
				info.setEaddress(tagValue);
			} else if (localName.equals("hpic1")) {
				info.setPhoto1(tagValue);
			} else if (localName.equals("hpic2")) {
				info.setPhoto2(tagValue);
			} else if (localName.equals("currency")) {
				info.setCurrency(tagValue);
			} else if (localName.equals("tel")) {
				info.setTel(tagValue);
			} else if (localName.equals("rmsourcetype")) {
				info.setRmsourcetype(tagValue);
			} else if (localName.equals("systems")) {
				info.setSystemtype(tagValue);
			} else if (localName.equals("dbsource")) {
				info.setDbsource(tagValue);
			} // dbsource
			else if (localName.equals("dbsource")) {
				info.setDbsource(tagValue);
			} else if (localName.equals("icrminterfaceaddress")) {
				info.setIcrminterfaceaddress(tagValue);
			} // icrminterfacecode
			else if (localName.equals("icrminterfaceusercode")) {
				info.setIcrminterfacecode(tagValue);
			} // icrminterfacepassword
			else if (localName.equals("icrminterfacepassword")) {
				info.setIcrminterfacepassword(tagValue);
			} else if (localName.equals("icrmsourceorgid")) {
				info.setIcrmsourceorgid(tagValue);
			} // isicrminterface

			else if (localName.equals("isicrminterface")) {
				info.setIsicrminterface(tagValue);
			} else if (localName.equals("crsOrder")) {
				info.setCrsOrder(tagValue);
			} else if (localName.equals("attrib")) {
				info.setAttrib(tagValue);
			} else if (localName.equals("operation")) {
				info.setOperation(tagValue);
			} 
			else if (localName.equals("hotel")) {
				// Hotels sharing an id keep only the last one parsed, and a hotel without a
				// hotelid is stored under a null key.
				hotelInfoMap.put(info.getHotelId(), info);
			}
		}

		@Override
		public void startDocument() throws SAXException {
			// A new map per parse means each document starts with an empty result.
			hotelInfoMap = new HashMap<String, HotelInfo>();
		};

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			tagName = localName;
			tagValue = "";
			if (tagName.equals("hotel")) {
				// A fresh object per hotel keeps stored entries from being overwritten by the next
				// hotel's fields.
				info = new HotelInfo();
			}
		};

	}

}
