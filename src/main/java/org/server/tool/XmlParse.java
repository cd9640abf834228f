/*
 * Turns XML into a list of string maps, one map per record element. A record element is rootTag or
 * any element named info, and its fields are the elements listed in childTag. Execute parses from
 * a string and executeFile from a system-id location. Both install a new handler and return
 * mapList, which startDocument rebuilds on each run, or return null when parsing throws. At a
 * record start tag the handler opens a new map. It stores each listed child's text under the tag
 * name and each matching attribute under "attr" plus the name, then adds the map to the list at
 * the record's end tag.
 */
package org.server.tool;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParse {
	private List<HashMap<String, String>> mapList;
	private String rootTag;
	private String[] childTag;

	public XmlParse(String rootTag, String[] childTag) {
		this.rootTag = rootTag;
		this.childTag = childTag;
	}

	public List<HashMap<String, String>> execute(String xmlSource) {

		StringReader sr = new StringReader(xmlSource);
		InputSource source = new InputSource(sr);

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 得到SAX解析对象---PAXParser
			SAXParser parser = factory.newSAXParser();
			// 连接上解析对象---XMLReader
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			// 给解析对象定制个管家---DefaultHandler(),并调用这个对象
			reader.setContentHandler(new myHandler());
			// The handler fills mapList during this synchronous call, so it is complete when parse
			// returns.
			reader.parse(source);

		} catch (Exception e) {
			System.out.println("class SAXParse method execute occurs a error");
			return null;
		}
		return mapList;
	}

	public List<HashMap<String, String>> executeFile(String file) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// 得到SAX解析对象---PAXParser
			SAXParser parser = factory.newSAXParser();
			// 连接上解析对象---XMLReader
			XMLReader reader = parser.getXMLReader();
			// do not resolve external entities where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// feature not supported by this parser
			}
			// 给解析对象定制个管家---DefaultHandler(),并调用这个对象
			reader.setContentHandler(new myHandler());
			// XMLReader.parse(String) reads the argument as a system ID (a URI) to fetch, not as
			// XML text.
			reader.parse(file);
		} catch (Exception e) {
			System.out.println("class SAXParse method executeFile occurs a error");
			return null;
		}
		return mapList;

	}

	/**
	 * 默认处理类
	 */
	public class myHandler extends DefaultHandler {

		private HashMap<String, String> map;
		private String tagName;
		private StringBuilder tagValue = new StringBuilder();
		private boolean flag = false;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is accumulated, because one element's characters can arrive in several chunks;
			// the buffer is emptied at every start tag.
			tagValue.append(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Elements closing before any record has opened are ignored, because map is still
			// null.
			if(childTag == null || rootTag == null || map == null)
				return;

			String s;
			// A parser that is not namespace-aware reports an empty localName, so the qualified
			// name is used.
			if (!localName.equals("")) {
				s = localName;
			} else {
				s = name;
			}

			// 判断是否为需要的子元素
			for (int i = 0; i < childTag.length; i++) {
				if (childTag[i].equals(s)) {
					// With childTag {"price"} and rootTag "room", <room><price>9</price></room>
					// gives [{price=9}]; a repeated child keeps only the last value.
					map.put(s, tagValue.toString());
					// Stopping after a child match keeps a child tag from also being taken as a
					// record end.
					return;
				}
			}
			// 如果是根元素
			if (s.equals(rootTag) || s.equals("info")) {
				mapList.add(map);
			}

		}

		/**
		 * 文件读取前，init mapList
		 */
		@Override
		public void startDocument() throws SAXException {

			mapList = new ArrayList<HashMap<String, String>>();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			tagValue.setLength(0);
			// If rootTag is null no map is created, and the returned list stays empty.
			if (rootTag != null) {
				if (!localName.equals("")) {
					tagName = localName;
				} else {
					tagName = name;
				}

				if (tagName.equals(rootTag) || tagName.equals("info")) {
					map = new HashMap<String, String>();
				}

				// 判断根节点下的属性
				for (int i = 0; i < attributes.getLength(); i++) {
					// A parser that is not namespace-aware reports an empty local name, so the
					// qualified name is used.
					String attrName = attributes.getLocalName(i);
					if (attrName.equals("")) {
						attrName = attributes.getQName(i);
					}
					for (int j = 0; j < childTag.length; j++) {
						if (childTag[j].equals(attrName)) {
							map.put("attr" + childTag[j], attributes.getValue(i));
						}

					}

				}
			}

		}
	}

}
